<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Error</title></head>
<body><h1>Error</h1><p><#if error??>${error.message?html}<#else>${(string!"")?html}</#if></p></body>
</html>

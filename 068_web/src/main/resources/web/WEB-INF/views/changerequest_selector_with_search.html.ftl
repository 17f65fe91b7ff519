<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${title}</title>
</head>
<body>
<h1>${title}</h1>
<#if showLogout><p><a href="${baseUri?keep_before_last("/cm")}/logout">Log out</a></p></#if>
<form id="search">
  <input type="text" id="terms" name="terms">
  <button type="submit">Search</button>
</form>
<ul id="results"></ul>
<script>
// The search answers {"oslc_cm:results": [{"title": ..., "resource": ...}]}; choosing one posts the OSLC
// selection (oslc-response) to the window that opened this dialog.
document.getElementById("search").onsubmit = function (event) {
  event.preventDefault();
  var request = new XMLHttpRequest();
  request.open("GET", "${baseUri}/selectionservice/${repositoryKey}/search?terms="
      + encodeURIComponent(document.getElementById("terms").value));
  request.setRequestHeader("Accept", "application/json");
  request.onload = function () {
    var list = document.getElementById("results");
    list.innerHTML = "";
    JSON.parse(request.responseText)["oslc_cm:results"].forEach(function (result) {
      var item = document.createElement("li");
      var link = document.createElement("a");
      link.href = "#";
      link.textContent = result.title;
      link.onclick = function () {
        var response = JSON.stringify({"oslc:results": [{"oslc:label": result.title, "rdf:resource": result.resource}]});
        (window.opener || window.parent).postMessage("oslc-response:" + response, "*");
        return false;
      };
      item.appendChild(link);
      list.appendChild(item);
    });
  };
  request.send();
};
</script>
</body>
</html>

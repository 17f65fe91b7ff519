{"key":"${key}"}

<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>ISP option pack</title></head>
<body>
<h1>Install an ISP option pack</h1>
<%@ include file="messages.jspf" %>
<html:form action="/installPack" method="post" enctype="multipart/form-data">
  <html:file property="fileData"/>
  <html:submit value="Install"/>
</html:form>
</body>
</html>

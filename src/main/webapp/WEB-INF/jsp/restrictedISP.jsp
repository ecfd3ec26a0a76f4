<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Restricted ISP options</title></head>
<body>
<h1>Restricted ISP options</h1>
<%@ include file="messages.jspf" %>
<html:form action="/selectRestrictedISP">
  Restricted ISP
  <logic:present name="ispRestrictionReportForm" property="ispList">
    <html:select property="ispName"><html:options property="ispList"/></html:select>
  </logic:present>
  <html:submit property="action" value="view"/>
  <html:submit property="action" value="download"/>
  <html:submit property="action" value="delete"/>
</html:form>

<h2>Affected dialing profiles<logic:present name="ispRestrictionReportForm" property="ispName">
  of <bean:write name="ispRestrictionReportForm" property="ispName"/></logic:present></h2>
<table>
  <tr><th>Device id</th><th>Profile name</th></tr>
  <logic:present name="ispRestrictionReportForm" property="affectedList">
  <logic:iterate id="profile" name="ispRestrictionReportForm" property="affectedList">
    <tr><td><bean:write name="profile" property="ID"/></td><td><bean:write name="profile" property="name"/></td></tr>
  </logic:iterate>
  </logic:present>
</table>

<h2>ISP options</h2>
<table>
  <tr><th>Name</th><th>Type</th><th>Info</th><th>Restricted</th></tr>
  <logic:present name="ispRestrictionReportForm" property="ispOptionList">
  <logic:iterate id="option" name="ispRestrictionReportForm" property="ispOptionList">
    <tr><td><bean:write name="option" property="name"/></td><td><bean:write name="option" property="type"/></td>
      <td><bean:write name="option" property="info"/></td><td><bean:write name="option" property="restricted"/></td></tr>
  </logic:iterate>
  </logic:present>
</table>
</body>
</html>

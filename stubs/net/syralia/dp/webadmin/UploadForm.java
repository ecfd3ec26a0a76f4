/* Stand-in of the DP server's web admin upload form bean. */
package net.syralia.dp.webadmin;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class UploadForm extends ActionForm
{
    private String action;
    private FormFile fileData;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public FormFile getFileData()
    {
        return fileData;
    }

    public void setFileData(FormFile fileData)
    {
        this.fileData = fileData;
    }
}

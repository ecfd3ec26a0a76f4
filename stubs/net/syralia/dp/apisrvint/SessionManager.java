/*
 * Stand-in of the DP server's web admin sign-in. The sign-in service is not
 * rebuilt: every request is signed on as the server's administrator.
 */
package net.syralia.dp.apisrvint;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.syralia.dp.webadmin.User;

public class SessionManager
{
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance()
    {
        return instance;
    }

    public boolean isLoggedOnUser(HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        if (session.getAttribute("user") == null)
            session.setAttribute("user", new User(AuthenticationManager.ADMINISTRATOR, ""));
        return true;
    }
}

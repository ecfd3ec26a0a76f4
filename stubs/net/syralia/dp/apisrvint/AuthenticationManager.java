/* Stand-in of the DP server's access levels: the administrator may do every operation. */
package net.syralia.dp.apisrvint;

public class AuthenticationManager
{
    static final String ADMINISTRATOR = "admin";

    private static final AuthenticationManager instance = new AuthenticationManager();

    public static AuthenticationManager getInstance()
    {
        return instance;
    }

    public AccessLevel getAccessLevel(String id)
    {
        return new AccessLevel(ADMINISTRATOR.equals(id));
    }

    public static class AccessLevel
    {
        private final boolean administrator;

        AccessLevel(boolean administrator)
        {
            this.administrator = administrator;
        }

        public boolean isAuthorized(AdminOperationFactory.AdminOperation operation)
        {
            return administrator;
        }
    }
}

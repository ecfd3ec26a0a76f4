/* Stand-in of the DP server's web admin operations, by code. */
package net.syralia.dp.apisrvint;

public class AdminOperationFactory
{
    public static AdminOperation create(int code)
    {
        return new AdminOperation(code);
    }

    public static class AdminOperation
    {
        private final int code;

        AdminOperation(int code)
        {
            this.code = code;
        }
    }
}

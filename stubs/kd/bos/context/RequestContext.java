/*
 * Stand-in for the host's request context: the account (data centre) of the running request,
 * read from the system property kd.accountId.
 */
package kd.bos.context;

public class RequestContext {

    private static final RequestContext INSTANCE = new RequestContext();

    public static RequestContext get() {
        return INSTANCE;
    }

    public String getAccountId() {
        return System.getProperty("kd.accountId", "default");
    }
}

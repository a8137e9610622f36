/**
 * The hello line a connect loop sends to the list server before it reads the reply.
 */
public final class Protocol {
    /**
     * Both loops send it with println, so it ends with the platform line separator.
     */
    public static final String handshake = "client";
}

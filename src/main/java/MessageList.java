import java.util.Vector;

/**
 * The plain growable list the screens and connect loops fill.
 */
public class MessageList extends Vector {
}

/**
 * An entry of a skill's list (ServerLoader3.entries); nothing in the program reads its contents.
 */
public final class ListEntry {
}

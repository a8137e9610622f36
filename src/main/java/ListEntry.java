/**
 * An entry of a skill's list (Skill.entries); nothing in the program reads its contents.
 */
public final class ListEntry {
}

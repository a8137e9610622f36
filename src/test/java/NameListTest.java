/*
 * Drives the three name-list editors (block, PK and priority) through one script. The list's show
 * method, its static lookup method and its record store name are passed in as strings and called
 * by reflection. edit presses commands by label, waits for screens by title and checks the lookup
 * before and after a save. It then loads the class again through a fresh class loader to check the
 * names were read back from RMS, and deletes the store afterwards. A separate test checks that the
 * saved-message text is painted on the canvas and cleared after 60 frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class NameListTest {
    @BeforeClass
    public static void device() {
        Device.setUp();
    }

    @Test
    public void blockList() throws Exception {
        edit(BlockList.getInstance(), "showList", "Danh sách chặn lời mời", "Danh sách chặn lời mời", "Thêm ingame bạn chặn", "isBlocked", "blockList");
    }

    @Test
    public void pkList() throws Exception {
        edit(PkManager.getInstance(), "showList", "Danh sách PK", "Danh sách pk", "Thêm ingame bạn muốn PK", "hasEntry", "pkList");
    }

    @Test
    public void priorityList() throws Exception {
        edit(PriorityList.getInstance(), "showList", "Danh sách ưu tiên", "Danh sách ưu tiên", "Thêm ingame ưu tiên", "containsName", "grList");
    }

    // Add two names and an empty one, cancel an add, delete one, delete the last and add it again, Xong; the lookup
    // answers from the saved names, also when the class is loaded again from RMS, and the store is left closed.
    private static void edit(CommandListener editor, String show, String title, String listTitle, String addTitle, String lookup,
            String store)
            throws Exception {
        // Called by name because the editors share no declared type beyond CommandListener.
        editor.getClass().getMethod(show).invoke(editor);
        // With no names saved, the editor shows a Form under the first title rather than a List.
        Displayable empty = shown(title);
        assertTrue(empty instanceof Form);
        // Three names are added but the list ends with two, so the empty name is expected to be
        // ignored.
        String[] names = {"an", "", "Bình Minh"};
        Displayable list = empty;
        for (int i = 0; i < names.length; i++) {
            list = add(editor, list, addTitle, names[i], listTitle);
        }
        press(editor, list, "Thêm");
        // Cancelling the add must return to the list unchanged.
        press(editor, shown(addTitle), "Hủy");
        list = shown(listTitle);
        assertEquals(2, ((List) list).size());
        assertNotNull(((List) list).getImage(0));
        ((List) list).setSelectedIndex(0, true);
        press(editor, list, "Xóa");
        assertEquals(1, ((List) list).size());
        assertEquals("Bình Minh", ((List) list).getString(0));
        Method found = editor.getClass().getMethod(lookup, String.class);
        // The lookup is static (invoked on null) and already reflects the deletion before any
        // save.
        assertEquals(Boolean.FALSE, found.invoke(null, "an"));
        assertEquals(Boolean.TRUE, found.invoke(null, "Bình Minh"));
        press(editor, list, "Xóa");
        // Deleting the last name switches back to the empty Form, possibly not at once, so this
        // polls for up to 2 s.
        for (int i = 0; i < 200 && !(shown(title) instanceof Form); i++) {
            Thread.sleep(10);
        }
        empty = shown(title);
        assertTrue(empty instanceof Form);
        list = add(editor, empty, addTitle, "Bình Minh", listTitle);

        press(editor, list, "Xong");
        assertSame(GameCanvas.instance, shown(null));
        // Xong returns to the game canvas and sets the shared info text.
        assertEquals("Đã lưu thành công!", StringUtil.info);
        found = reload(editor.getClass()).getMethod(lookup, String.class);
        assertEquals(Boolean.FALSE, found.invoke(null, "an"));
        assertEquals(Boolean.TRUE, found.invoke(null, "Bình Minh"));
        // Deleting the store keeps later runs from starting with these names.
        RecordStore.deleteRecordStore(store);
    }

    @Test
    public void infoMessageIsDrawnOnTheCanvasUntilItExpires() {
        StringUtil.showMessage("Đã lưu thành công!");
        Image image = Image.createImage(ClientUi.screenWidth, ClientUi.screenHeight);
        GameCanvas.instance.ui.paint(image.getGraphics());
        // Holds a band 20 pixels high across the screen, starting a quarter of the way down.
        int[] row = new int[ClientUi.screenWidth * 20];
        image.getRGB(row, 0, ClientUi.screenWidth, 0, ClientUi.screenHeight / 4, ClientUi.screenWidth, 20);
        boolean drawn = false;
        for (int i = 0; i < row.length; i++) {
            // Only the RGB bits are compared, so the alpha of the white text pixels does not
            // matter.
            drawn |= (row[i] & 0xffffff) == 0xffffff;
        }
        assertTrue(drawn);
        // The text is still set after 59 frames and cleared by the 60th.
        for (int i = 0; i < 59; i++) {
            ClientUi.frame();
        }
        assertEquals("Đã lưu thành công!", StringUtil.info);
        ClientUi.frame();
        assertNull(StringUtil.info);
    }

    // Thêm on the screen, the name typed, OK; returns the list shown then.
    private static Displayable add(CommandListener editor, Displayable screen, String addTitle, String name, String listTitle)
            throws Exception {
        // Each call leaves the editor showing the list, so adds can be chained.
        press(editor, screen, "Thêm");
        Form form = (Form) shown(addTitle);
        ((TextField) form.get(0)).setString(name);
        press(editor, form, "OK");
        return shown(listTitle);
    }

    // Waits for the display to show the screen titled title (null: the game canvas).
    private static Displayable shown(String title) throws Exception {
        Display display = Display.getDisplay(MainMidlet.instance);
        // Polls every 10 ms for up to 2 s. The return after fail is never reached, since fail
        // throws.
        for (int i = 0; i < 200; i++) {
            Displayable current = display.getCurrent();
            if (current != null && (title == null ? current == GameCanvas.instance : title.equals(current.getTitle()))) {
                return current;
            }
            Thread.sleep(10);
        }
        fail("not shown: " + title);
        return null;
    }

    // Presses the command labelled label that the screen carries.
    private static void press(CommandListener editor, Displayable screen, String label) throws Exception {
        // getCommands is not public, so it is opened by reflection to find the command with the
        // matching label.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                // Calls the editor directly, as the display would when the command is chosen.
                editor.commandAction(command, screen);
                return;
            }
        }
        fail("no command " + label);
    }

    // The class loaded anew, as at the next start: its static block reads the record store again.
    private static Class reload(final Class type) throws Exception {
        // Passing true to forName runs the new class's static block, which reads the record store
        // again.
        return Class.forName(type.getName(), true, new ClassLoader(NameListTest.class.getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only the class under test is defined anew. Every other class comes from the
                // parent, so the shared game state stays the same.
                if (!name.equals(type.getName())) {
                    return super.loadClass(name, resolve);
                }
                try {
                    // The resource is named by the plain class name, which matches the class file
                    // path only for classes in the default package, as these are.
                    InputStream in = getParent().getResourceAsStream(name + ".class");
                    byte[] bytes = new byte[in.available()];
                    new java.io.DataInputStream(in).readFully(bytes);
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        });
    }
}

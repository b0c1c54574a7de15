/*
 * Loads icons from the class path and puts up the application's message, confirmation and option
 * dialogs, each with a console fallback. The public show methods funnel into showMessage,
 * showYesNo, showOptionalMessage, confirm, showOptions or showDialog, and each of these first asks
 * canShowDialogs. A parent argument of any kind is resolved to a component by toComponent, falling
 * back to the shared parentWindow. setInitialized(true) must be called before any dialog can
 * appear. Optional messages read and save a per-setting MessageFlag through AppContext.
 */
package com.zendeno.frontend;

import com.common.base.swing.DialogOption;
import com.common.ui.swing.DialogButton;
import com.common.ui.swing.ParentWindow;
import com.guikit.base.DialogResult;
import com.shared.toolkit.swing.options.OptionDialog;
import com.ui.kit.swing.ButtonOption;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.MessageFlag;
import com.zendeno.frontend.profile.model.StepsExportSetting;
import com.zendeno.frontend.project.hints.HintKey;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Icons and the standard dialogs. Images are looked up in the images folder beside this class; a
 * missing image gives a blank icon of the size its name ends in. Dialogs are only shown once the
 * application is initialized and a display is there; otherwise their text goes to stdout (stderr
 * may be the error log) and the default answer is taken.
 */
public class IconLoader {
    /**
     * Captures the digits between the last underscore and the extension at the end of a name, e.g.
     * "zoom_24.png" gives 24; a name without such a suffix makes load fall back to 16.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile("_(\\d+)\\.\\w+$");

    /**
     * Loaded when the class is first used; a missing image still gives a 16×16 placeholder rather
     * than null.
     */
    public static final ImageIcon DEFAULT_ICON = load("default_16.png");
    public static final ImageIcon ZOOM_ICON = load("zoom_16.png");

    /**
     * The window that dialogs without another parent belong to.
     */
    public static Window parentWindow;

    /**
     * Stays false until setInitialized(true); while false, canShowDialogs refuses every dialog.
     */
    private static boolean initialized;

    public static void setInitialized(boolean initialized) {
        IconLoader.initialized = initialized;
    }

    /**
     * getResource resolves the relative path against this class's package. The placeholder is a
     * fresh ARGB image, whose pixels start at zero and so are fully transparent; e.g. a missing
     * "warning_32.png" gives a blank 32×32 icon.
     */
    public static ImageIcon load(String name) {
        URL url = IconLoader.class.getResource("images/" + name);
        if (url != null)
            return new ImageIcon(url);
        Matcher matcher = SIZE_PATTERN.matcher(name);
        int size = matcher.find() ? Integer.parseInt(matcher.group(1)) : 16;
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * loadIcon and getIcon only delegate to load, so they share its placeholder fallback.
     */
    public static ImageIcon loadIcon(String name) {
        return load(name);
    }

    public static ImageIcon getIcon(String name) {
        return load(name);
    }

    /**
     * A later call on the same component replaces the earlier "helpId" value.
     */
    public static void setHelpId(JComponent component, String helpId) {
        component.putClientProperty("helpId", helpId);
    }

    /**
     * Prefers the window that holds keyboard focus; otherwise returns parentWindow, which may
     * itself be null.
     */
    public static Window getActiveWindow() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return window != null ? window : parentWindow;
    }

    /**
     * All three must hold: setInitialized(true) was called, AWT is not headless, and the
     * application, if an instance exists, is not running headless. A null application instance
     * does not block dialogs.
     */
    private static boolean canShowDialogs() {
        FrontendApplication application = FrontendApplication.getInstance();
        return initialized && !GraphicsEnvironment.isHeadless() && (application == null || !application.isHeadless());
    }

    /**
     * A ParentWindow gives its window and a Component is used as is; anything else, including
     * null, falls back to parentWindow.
     */
    private static Component toComponent(Object parent) {
        if (parent instanceof ParentWindow)
            return ((ParentWindow) parent).getWindow();
        return parent instanceof Component ? (Component) parent : parentWindow;
    }

    /**
     * <br> is turned into a newline before all other tags are stripped, so line breaks survive;
     * then &nbsp; becomes a space. E.g. "<html>a<br>b&nbsp;c</html>" prints "a", a newline, then
     * "b c". A null message prints "null".
     */
    private static String plain(Object message) {
        return String.valueOf(message).replaceAll("<br>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
    }

    /**
     * The title is the product name in both cases; several variants below delegate here.
     */
    public static void showMessage(Object parent, String message, int type) {
        if (canShowDialogs())
            JOptionPane.showMessageDialog(toComponent(parent), message, FrontendApplication.PRODUCT_NAME, type);
        else
            System.out.println(plain(message));
    }

    public static void showMessage(Object parent, String message, int type, StepsExportSetting setting) {
        showOptionalMessage(parent, message, type, setting);
    }

    /**
     * The hint key supplies the setting whose flag decides whether the message is shown.
     */
    public static void showHintMessage(Object parent, String message, int type, HintKey key) {
        showOptionalMessage(parent, message, type, key.getSetting());
    }

    public static void showDetails(Object parent, String message, int type) {
        showMessage(parent, message, type);
    }

    public static void showError() {
        showMessage(parentWindow, "An error occurred while the heap walker data was calculated.", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The three showConfirm overloads differ only in the answer type: yes for the Yes button or
     * when no dialog can be shown, no otherwise, including a closed dialog.
     */
    public static Object showConfirm(Object parent, String message, DialogResult yes, DialogResult no, int type) {
        return showYesNo(parent, message, type) ? yes : no;
    }

    public static DialogButton showConfirm(Object parent, String message, DialogButton yes, DialogButton no, int type) {
        return showYesNo(parent, message, type) ? yes : no;
    }

    public static ButtonOption showConfirm(Object parent, String message, ButtonOption yes, ButtonOption no, int type) {
        return showYesNo(parent, message, type) ? yes : no;
    }

    /**
     * Closing the dialog yields CLOSED_OPTION, which counts as no.
     */
    private static boolean showYesNo(Object parent, String message, int type) {
        if (!canShowDialogs()) {
            System.out.println(plain(message));
            return true;
        }
        return JOptionPane.showConfirmDialog(toComponent(parent), message, FrontendApplication.PRODUCT_NAME, JOptionPane.YES_NO_OPTION, type)
               == JOptionPane.YES_OPTION;
    }

    /**
     * Shows the content with OK and Cancel and tells whether OK was chosen; without dialogs the
     * content is taken as it is.
     */
    public static boolean showPanel(Object parent, Object content, String title) {
        // Short-circuits: when dialogs cannot be shown, no dialog is created and true is returned.
        return !canShowDialogs() || JOptionPane.showConfirmDialog(toComponent(parent), content, title, JOptionPane.OK_CANCEL_OPTION,
                                                                  JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    public static Object showOptions(Object parent, OptionDialog dialog, boolean modal) {
        return showDialog(parent, dialog, modal);
    }

    public static void showMessageDialog(Object parent, String message, int type) {
        showMessage(parent, message, type);
    }

    public static void showError(Object parent, String message, int type) {
        showMessage(parent, message, type);
    }

    public static void showWarning(Object parent, String message, int type, StepsExportSetting setting) {
        showOptionalMessage(parent, message, type, setting);
    }

    /**
     * With a setting the message offers "Do not show this again"; once chosen, it is not shown
     * any more.
     */
    public static void showOptionalMessage(Object parent, String message, int type, StepsExportSetting setting) {
        // The flag is looked up only when a setting is given; a null flag means the message offers
        // no opt-out.
        MessageFlag flag = setting == null ? null : AppContext.getInstance().getSettings().getMessageFlag(setting);
        // The user already opted out, so nothing is shown or printed.
        if (flag != null && !flag.isShown())
            return;
        // Without dialogs the opt-out cannot be offered, so the message is printed and the flag
        // stays as it is.
        if (flag == null || !canShowDialogs()) {
            showMessage(parent, message, type);
            return;
        }
        JCheckBox dontShow = new JCheckBox("Do not show this message again");
        JOptionPane.showMessageDialog(toComponent(parent), new Object[] {message, dontShow}, FrontendApplication.PRODUCT_NAME, type);
        // Runs after the modal dialog returns, when the checkbox state is final.
        storeChoice(flag, dontShow);
    }

    /**
     * Asks the question, or answers yes at once when the user chose not to be asked again.
     */
    public static DialogOption confirm(Object parent, String message, DialogOption yes, DialogOption no, int type, StepsExportSetting setting) {
        MessageFlag flag = setting == null ? null : AppContext.getInstance().getSettings().getMessageFlag(setting);
        // An earlier opt-out answers yes without asking.
        if (flag != null && !flag.isShown())
            return yes;
        if (!canShowDialogs()) {
            // The yes option's string form is appended to show which answer was taken.
            System.out.println(plain(message) + " " + yes);
            return yes;
        }
        JCheckBox dontAsk = new JCheckBox("Do not ask again");
        // The checkbox is only offered when there is a flag to store the choice in.
        Object[] content = flag == null ? new Object[] {message} : new Object[] {message, dontAsk};
        Object[] options = {yes, no};
        // The options are the DialogOption objects themselves, so the answer is an index into
        // options: 0 for yes, 1 for no, -1 for a closed dialog.
        int answer = JOptionPane.showOptionDialog(toComponent(parent), content, FrontendApplication.PRODUCT_NAME, JOptionPane.YES_NO_OPTION,
                                                  type, null, options, yes);
        // No and a closed dialog both give no, and a ticked box is then not saved, so declining
        // never suppresses later questions.
        if (answer != 0)
            return no;
        if (flag != null)
            storeChoice(flag, dontAsk);
        return yes;
    }

    private static void storeChoice(MessageFlag flag, JCheckBox checkBox) {
        // Only a ticked box changes anything: the flag is cleared and the settings are saved at
        // once through AppContext.
        if (checkBox.isSelected()) {
            flag.setShown(false);
            AppContext.getInstance().saveSettings();
        }
    }

    /**
     * Returns the index of the chosen option, -1 when the dialog was closed.
     */
    public static int showOptions(Object parent, String message, String[] options, int type) {
        // Without dialogs the first option, index 0, is taken.
        if (!canShowDialogs()) {
            System.out.println(plain(message));
            return 0;
        }
        // options[0] is the initially selected button, so options needs at least one entry.
        return JOptionPane.showOptionDialog(toComponent(parent), message, FrontendApplication.PRODUCT_NAME, JOptionPane.DEFAULT_OPTION,
                                            type, null, options, options[0]);
    }

    public static Object showDialog(Object parent, OptionDialog dialog, boolean modal) {
        // Without dialogs the dialog's current selection is returned without showing it.
        if (!canShowDialogs())
            return dialog.getSelectedResult();
        return dialog.show(toComponent(parent));
    }

    public static void showOutOfMemory() {
        showMessage(parentWindow, "The ZendeNo GUI has run out of memory.\nPlease increase the -Xmx value in bin/zendeno.vmoptions.",
                    JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Called from any thread when an OutOfMemoryError was not caught.
     */
    public static void handleOutOfMemory() {
        // Queuing on the event thread lets any thread request the dialog without blocking.
        runLater(new Runnable() {
            public void run() {
                showOutOfMemory();
            }
        });
    }

    public static void runLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Runs on the event thread and returns when done.
     */
    public static void runOnEventThread(Runnable runnable) {
        // On the event thread the runnable runs directly, since invokeAndWait throws an Error when
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag and returns without waiting for the runnable to finish.
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e) {
            // Rethrows the runnable's own exception, unchecked, as the cause.
            throw new RuntimeException(e.getCause());
        }
    }
}

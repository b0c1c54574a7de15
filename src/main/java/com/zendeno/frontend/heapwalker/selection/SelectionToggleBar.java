/*
 * Builds a horizontal bar of six toggle buttons, one for each action the owning panel provides.
 * The buttons share a ButtonGroup, so at most one is selected at a time. Each button is a private
 * ToggleButton with a fixed UI delegate that sets its size, paints its text and colours its
 * background by model state. The button model refuses presses while the owner reports its current
 * view visible, and select marks the button that carries the given action.
 */
package com.zendeno.frontend.heapwalker.selection;

import com.common.base.swing.ButtonStyler;
import com.common.base.platform.Platform;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class SelectionToggleBar extends JPanel {
    private MainViewPanel owner;

    private JToggleButton firstButton;
    private JToggleButton secondButton;
    private JToggleButton thirdButton;
    private JToggleButton fourthButton;
    private JToggleButton fifthButton;
    private JToggleButton sixthButton;

    private ButtonGroup buttonGroup;

    private JToggleButton[] buttons;

    /**
     * Create the toggle buttons and lay them out.
     */
    public SelectionToggleBar(MainViewPanel owner) {
        this.owner = owner;
        createButtons();
        layoutButtons();
        postInit();
    }

    /**
     * Select the button for this action.
     */
    public void select(HeapViewAction action) {
        // Matches the action by identity; if no button carries it, the selection stays unchanged.
        for (final JToggleButton button : buttons) {
            if (button.getAction() == action) {
                button.setSelected(true);
                break;
            }
        }
    }

	public void setBarEnabled(boolean enabled) {
    }

    private void createButtons() {
        buttonGroup = new ButtonGroup();
        firstButton  = createButton(owner.getSelectionAction());
        secondButton = createButton(owner.getRetainedAction());
        thirdButton  = createButton(owner.getGcAction());
        fourthButton = createButton(owner.getExportAction());
        fifthButton  = createButton(owner.getSnapshotAction());
        sixthButton  = createButton(owner.getHelpAction());
        // The order in this array is the left-to-right order on the bar.
        buttons = new JToggleButton[] {
                firstButton,
                secondButton,
                thirdButton,
                fourthButton,
                fifthButton,
                sixthButton,
        };
    }

    private void layoutButtons() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        // All buttons are styled at once, before they are added in array order.
        ButtonStyler.styleAll(buttons);
        for (final JToggleButton button : buttons) {
            add(button);
        }
        // Trailing glue keeps the buttons packed at the left when the bar is wider than they are.
        add(Box.createHorizontalGlue());
    }


    private void postInit() {
    }

    /**
     * Each button is named after its action and gets 5-pixel left and right margins, which the
     * MarginBorder installed by ToggleButtonUI turns into visible padding.
     */
    private JToggleButton createButton(HeapViewAction action) {
        JToggleButton button = new ToggleButton(action);

        button.setName(action.getName());
        Insets margins = button.getMargin();
        margins.right = 5;
        margins.left = 5;
        button.setMargin(margins);

        buttonGroup.add(button);
        return button;
    }

    private class ToggleButton extends JToggleButton {
        private static final float DARKEN_FACTOR = 0.85f;

        public ToggleButton(HeapViewAction action) {
            super(action);
            // The UI goes in through super.setUI because this class's own setUI ignores every
            // call.
            super.setUI(new ToggleButtonUI());
            setRolloverEnabled(true);
            setIcon((Icon) action.getValue(Action.SMALL_ICON));

            // Presses are ignored while the owner's current view is visible; releases always pass
            // through, so the pressed state can still be cleared.
            setModel(new ToggleButtonModel() {
                public void setPressed(boolean b) {
                    if (b && owner.isCurrentViewVisible())
                        return;

                    super.setPressed(b);
                }
            });
        }

        /**
         * Ignoring setUI stops look-and-feel updates from replacing the custom UI set in the
         * constructor.
         */
        public void setUI(ButtonUI ui) {
            // nop
        }

        /**
         * Selected wins over armed, and armed over rollover: white when selected, the list
         * selection colour while armed, and the normal background darkened during rollover.
         */
        public Color getBackground() {
            ButtonModel model = getModel();
            if (model.isSelected())
                return Color.white;
            else if (model.isArmed())
                return UIManager.getColor("List.selectionBackground");
            else if (model.isRollover())
                return darken(super.getBackground());

            return super.getBackground();
        }

        /**
         * Scales each channel by 0.85 and truncates, so (200, 200, 200) becomes (170, 170, 170).
         */
        public Color darken(Color rgb) {
            return new Color(
                    Math.max((int)(rgb.getRed() * DARKEN_FACTOR), 0),
                    Math.max((int)(rgb.getGreen() * DARKEN_FACTOR), 0),
                    Math.max((int)(rgb.getBlue() * DARKEN_FACTOR), 0));
        }
    }

    private static class ToggleButtonUI extends BasicToggleButtonUI {
        
        /**
         * Shared by every button: 120 pixels wide on platforms that prefer narrow buttons,
         * otherwise 128, and always 35 high.
         */
        private static final Dimension PREFERRED_SIZE;
        
        static {
        	int width = Platform.prefersNarrowButtons() ? 120 : 128;
        	PREFERRED_SIZE = new Dimension(width, 35);
        }

        /**
         * Removes tooltips and replaces the border with a margin border, so the button's margins
         * alone set its padding.
         */
        public void installUI(JComponent c) {
            super.installUI(c);
            ToggleButton button = (ToggleButton) c;
            button.setToolTipText(null);
            button.setBorder(new BasicBorders.MarginBorder());
        }

        protected void paintText(
                Graphics g, AbstractButton button, Rectangle textRect, String text) {
            FontMetrics fm = g.getFontMetrics();
            ButtonModel model = button.getModel();
            Color color;
            // Text that is armed but not selected uses the list selection foreground, to match the
            // armed background from ToggleButton.getBackground.
            if (model.isArmed() && !model.isSelected())
                color = UIManager.getColor("List.selectionForeground");
            else
                color = button.getForeground();

            g.setColor(color);
            // Both coordinates add the text shift offset, so the text moves with the pressed
            // state.
            g.drawString(
                    text,
                    textRect.x + getTextShiftOffset(),
                    textRect.y + fm.getAscent() + getTextShiftOffset());
        }

        /**
         * Ignores the component and text, so every button reports the same fixed size.
         */
        public Dimension getPreferredSize(JComponent c) {
            return PREFERRED_SIZE;
        }
    }
}

// Stand-in for Forge's InputEvent: the mouse wheel, with no screen open.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent {
        /**
         * Forge also offers getMouseX and getMouseY; this stub has no getter for them.
         */
        private final double deltaY, mouseX, mouseY;

        public MouseScrollingEvent(double deltaY, double mouseX, double mouseY) {
            this.deltaY = deltaY; this.mouseX = mouseX; this.mouseY = mouseY;
        }

        public double getDeltaY() { return deltaY; }
    }
}

// Stand-in for Minecraft (stubs/, not the game): an option with a value, a caption and a slider.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
    }

    public enum UnitDouble implements ValueSet<Double> {
        INSTANCE
    }

    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    /**
     * Sets and reports every value, even an unchanged or out-of-range one; Minecraft's own set
     * checks the value against its value set and calls the listener only when the value changes.
     */
    public void set(T newValue) {
        value = newValue;
        onValueUpdate.accept(newValue);
    }

    /** A slider for a 0..1 option, captioned by the option. */
    @SuppressWarnings("unchecked")
    public AbstractWidget createButton(int x, int y, int width) {
        if (values != UnitDouble.INSTANCE) {
            throw new UnsupportedOperationException("Only UnitDouble options have a widget here");
        }
        OptionInstance<Double> self = (OptionInstance<Double>) this;
        return new AbstractSliderButton(x, y, width, 20, Component.empty(), self.value) {
            {
                updateMessage();
            }

            @Override
            protected void updateMessage() {
                setMessage(self.toString.toString(self.caption, value));
            }

            @Override
            protected void applyValue() {
                self.set(value);
            }
        };
    }
}

// Stand-in for Minecraft (stubs/, not the game): the vanilla Music & Sounds screen, an options
// list of volume sliders and Done.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SoundOptionsScreen extends Screen {
    private final Screen lastScreen;
    /**
     * Only a master slider, kept by this screen and applied nowhere; the game's screen lists every
     * sound category from the saved options.
     */
    private final OptionInstance<Double> master = new OptionInstance<>("soundCategory.master", v -> null,
            (caption, v) -> caption.append(Component.literal(": " + Math.round(v * 100) + "%")),
            OptionInstance.UnitDouble.INSTANCE, 1.0, v -> { });

    public SoundOptionsScreen(Screen lastScreen) {
        super(Component.translatable("options.sounds.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(width / 2 - font.width(title) / 2, 12, font.width(title), 9, title, font));
        OptionsList list = addRenderableWidget(new OptionsList(0, 32, width, height - 65));
        list.addBig(master);
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}

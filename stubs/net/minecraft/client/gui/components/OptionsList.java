// Stand-in for Minecraft (stubs/, not the game): the options screen's list, one big row per
// option.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class OptionsList extends AbstractWidget {
    private static final int ROW = 25;
    private final List<AbstractWidget> rows = new ArrayList<>();

    public OptionsList(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    /**
     * Rows past the list's height are still placed below it and drawn in this stub; Minecraft's
     * list scrolls and clips them.
     */
    public void addBig(OptionInstance<?> option) {
        rows.add(option.createButton(x + width / 2 - 155, y + 4 + rows.size() * ROW, 310));
    }

    /** Host side: the rows' widgets. */
    public List<AbstractWidget> rows() {
        return rows;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.fill(x, y, x + width, y + height, 0x60000000);
        for (AbstractWidget row : rows) {
            row.render(g, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my) {
        for (AbstractWidget row : rows) {
            if (row.mouseClicked(mx, my)) {
                return true;
            }
        }
        return false;
    }
}

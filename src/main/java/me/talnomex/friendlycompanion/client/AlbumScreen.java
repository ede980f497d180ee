/*
 * Shows the album as a screen whose only input is invisible buttons laid over the rectangles the
 * view's layout computes for the current screen size, and each click calls the matching view
 * method. Every background pass first shows or hides the grid cell buttons by whether the view is
 * on the wardrobe, then lets the view draw with the current time and mouse position. Closing plays
 * the close cue and clears the screen through Compat.
 */
package me.talnomex.friendlycompanion.client;

import java.util.ArrayList;
import java.util.List;

import me.talnomex.friendlycompanion.FriendlyCompanion;
import me.talnomex.friendlycompanion.album.AlbumCategory;
import me.talnomex.friendlycompanion.render.AlbumView;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Album screen. All drawing and hit-testing lives in {@link AlbumView};
 * this screen only forwards clicks on its invisible buttons to it. The
 * grid cell buttons are only shown on the Wardrobe page.
 */
final class AlbumScreen extends Screen {

    private final FriendlyCompanion core;
    private final AlbumView view;
    /**
     * Kept apart from the other buttons so each frame can toggle the cells without touching the
     * tab, page and close buttons.
     */
    private final List<Button> cellButtons = new ArrayList<>();

    AlbumScreen(FriendlyCompanion core) {
        super(Component.literal("FriendlyCompanion"));
        this.core = core;
        this.view = core.newAlbumView();
    }

    /** Hit target only — the view draws every icon itself. */
    private static Button invisible(Button b) {
        UiCompat.makeInvisible(b);
        return b;
    }

    @Override
    protected void init() {
        // Layout is recomputed from the current width and height on each init, so button bounds
        // follow a resize.
        AlbumView.Layout l = view.layout(
                this.width, this.height);
        AlbumCategory[] cats = AlbumCategory.values();
        for (int i = 0; i < l.tabs.length; i++) {
            AlbumView.Rect r = l.tabs[i];
            // Tab rects past the last category index select the wardrobe, e.g. with one more rect
            // than categories the last tab is the wardrobe tab.
            AlbumCategory t = i < cats.length ? cats[i] : null; // null = wardrobe
            addRenderableWidget(invisible(Button.builder(Component.empty(), b -> {
                if (t == null) {
                    view.selectWardrobe();
                } else {
                    view.selectCategory(t);
                }
            }).bounds(r.x, r.y, r.w, r.h).build()));
        }
        // Emptied first so a repeated init does not keep the previous cells in the list that the
        // frame loop toggles.
        cellButtons.clear();
        for (int i = 0; i < l.cells.length; i++) {
            // Copied to a final local so each lambda calls pick with its own cell index.
            final int idx = i;
            AlbumView.Rect c = l.cells[i];
            Button cell = invisible(Button.builder(
                            Component.empty(), b -> view.pick(idx))
                    .bounds(c.x, c.y, c.w, c.h).build());
            cellButtons.add(cell);
            addRenderableWidget(cell);
        }
        addRenderableWidget(invisible(Button.builder(
                        Component.empty(), b -> view.prevPage())
                .bounds(l.prev.x, l.prev.y, l.prev.w, l.prev.h).build()));
        addRenderableWidget(invisible(Button.builder(
                        Component.empty(), b -> view.nextPage())
                .bounds(l.next.x, l.next.y, l.next.w, l.next.h).build()));
        addRenderableWidget(invisible(Button.builder(
                        Component.empty(), b -> onClose())
                .bounds(l.close.x, l.close.y, l.close.w, l.close.h).build()));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractBackground(g, mouseX, mouseY, delta);
        for (Button b : cellButtons) {
            // Done every frame because a tab click can move the view on or off the wardrobe
            // between frames.
            UiCompat.setShown(b, view.isWardrobe());
        }
        view.draw(new McCanvas(g), System.currentTimeMillis(), mouseX, mouseY);
    }

    @Override
    public void onClose() {
        core.sound("close");
        Compat.closeScreen(minecraft);
    }
}

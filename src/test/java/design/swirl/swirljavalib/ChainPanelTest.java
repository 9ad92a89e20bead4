/*
 * Checks ChainContainer's indexing and ring filling, TextSnipGroup2's label and TextPaintPool's
 * reuse, all without a view.
 */
package design.swirl.swirljavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChainPanelTest {

    @Test
    public void getChildWrapsNegativeIndicesAndGetLayerNeedsAnEngine() {
        ArrayList<SwirlCallbacks> snips = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            snips.add(new TextSnipGroup2());
        }
        ChainContainer container = new ChainContainer(snips);
        // Negative indices wrap by the snip count: with five snips, -7 lands on 3, since -7 + 2 ×
        // 5 = 3.
        assertSame(snips.get(3), container.getChild(-7));
        // The container has no engine, so getLayer must fail with ExceptionInInitializerError.
        assertThrows(ExceptionInInitializerError.class, container::getLayer);
    }

    @Test
    public void updateRingFillsEverySlotWithADifferentSnipForOddAndEvenSizes() {
        // Uses one odd and one even size. The set of shapes shown must equal the set of snips, so
        // no snip is left out.
        for (int size : new int[] {7, 6}) {
            ChainContainer container = ColorChains.createChain(size, 0, null);
            Set<SwirlCallbacks> shown = new HashSet<>();
            for (Object member : container.panel.panels) {
                shown.add(((ChainMember) member).getShape());
            }
            assertEquals(new HashSet<>(container.snips), shown);
        }
    }

    @Test
    public void setLabelUpdatesTheFirstTextOrAppendsOne() {
        TextSnipGroup2 group = new TextSnipGroup2();
        group.snips.add(new RgbColor(Color.RED));
        group.setLabel("Mail");
        // The second label replaces the first text instead of adding another one, and a null label
        // becomes an empty string.
        group.setLabel("Maps");
        assertEquals(2, group.snips.size());
        assertEquals("Maps", ((TextSnip) group.snips.get(1)).text);
        group.setLabel(null);
        assertEquals("", ((TextSnip) group.snips.get(1)).text);
    }

    @Test
    public void textPaintPoolReusesARecycledPaintAndRefusesItTwice() {
        TextPaint paint = TextPaintPool.obtain();
        TextPaintPool.recycle(paint);
        assertSame(paint, TextPaintPool.obtain());
        TextPaintPool.recycle(paint);
        // Recycling the same paint a second time must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> TextPaintPool.recycle(paint));
    }
}

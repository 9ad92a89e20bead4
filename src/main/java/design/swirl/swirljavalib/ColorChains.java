/*
 * Builds a demo chain of numColors solid-colored members spaced evenly around the hue circle,
 * starting at 90 degrees. Each hue goes through an inline HSL-to-RGB conversion at fixed chroma
 * and lightness and is wrapped in a TextSnipGroup2 template. The templates feed a ChainContainer,
 * a SwirlScene and an engine built from a zero-gap SteinerChain2. A numColors below 3 makes the
 * SteinerChain2 constructor throw.
 */
package design.swirl.swirljavalib;

import android.graphics.Color;

import java.util.ArrayList;

import color.ColorUtils;

public final class ColorChains {
    public static ChainContainer createChain(int numColors, double offset, DisplayHost host) {
        SteinerChain2 steiner = new SteinerChain2(numColors, 0.0);

        int[] colors = new int[numColors];
        for(int i = 0; i<numColors; ++i) {
            // With numColors 4, i = 1 gives 90 + 90 = 180 and i = 3 gives 270 + 90 = 360, which
            // wraps to 0.
            float clampedHue = ((float) i / numColors * 360f + 90f) % 360f;

            while(clampedHue < 0) clampedHue += 360f;

            int pureColor;

            // Chroma is 0.249 and lightness 0.3755, so the strongest channel is round(0.6245 ×
            // 255) = 159 and the weakest is round(0.3755 × 255) = 96.
            float c = 0.249f * (1f - Math.abs(0));
            float lDelta = c / 2f;
            float l = 0.5f - lDelta;

            // xf is the middle channel, which rises and falls within each 60-degree sector. At hue
            // 90, (1.5 % 2) − 1 = 0.5, so xf = 0.1245 and sector 1 gives rgb(128, 159, 96).
            float xf = c * (1f - Math.abs((clampedHue / 60f) % 2f - 1f));
            switch((int) clampedHue / 60) {
                case 0:
                    pureColor = Color.rgb(Math.round((c + l) * 255f), Math.round((xf + l) * 255f), Math.round(l * 255f));
                    break;
                case 1:
                    pureColor = Color.rgb(Math.round((xf + l) * 255f), Math.round((c + l) * 255f), Math.round(l * 255f));
                    break;
                case 2:
                    pureColor = Color.rgb(Math.round(l * 255f), Math.round((c + l) * 255f), Math.round((xf + l) * 255f));
                    break;
                case 3:
                    pureColor = Color.rgb(Math.round(l * 255f), Math.round((xf + l) * 255f), Math.round((c + l) * 255f));
                    break;
                case 4:
                    pureColor = Color.rgb(Math.round((xf + l) * 255f), Math.round(l * 255f), Math.round((c + l) * 255f));
                    break;
                case 5: case 6:
                    pureColor = Color.rgb(Math.round((c + l) * 255f), Math.round(l * 255f), Math.round((xf + l) * 255f));
                    break;
                default:
                    pureColor = Color.rgb(0, 0, 0);
                    break;
            }
            final int color = Color.rgb(
                    ColorUtils.clamp(Color.red(pureColor)),
                    ColorUtils.clamp(Color.green(pureColor)),
                    ColorUtils.clamp(Color.blue(pureColor)));

            colors[i] = color;
        }
        ArrayList templates = new ArrayList<>(numColors);

        int i = 0;
        TextSnipGroup2 snip2;

        for(; i<numColors; ++i) {
            int color = colors[i];
            snip2 = new TextSnipGroup2();
            snip2.snips.add(new RgbColor(color));
            templates.add(snip2);
        }

        ChainContainer container = new ChainContainer(templates);
        SwirlScene cfgSet = new SwirlScene(container, 1);

        container.displayHost = host;

        SwirlEngine.Builder animation = new SwirlEngine.Builder(steiner, cfgSet);
        animation.startX = offset;
        // The horizontal start is the caller's offset and the vertical start is pi/2.
        animation.startY = 1.5707963267948966;

        // The engine goes to the scene and the container, which builds its panel from it; only the
        // container is returned.
        cfgSet.engine = container.engine = animation.build().engine;
        container.getLayer();
        return container;
    }
}

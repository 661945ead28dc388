/*
 * Gives BaseWallpaperService a ParticleView, built on the application context, as the star field
 * it creates.
 */
package jp.zenbevan.siriuth.stardaydream;

import jp.zenbevan.siriuth.wallpaper.BaseWallpaperService;
import jp.zenbevan.siriuth.particle.ParticleView;
import jp.zenbevan.siriuth.particle.StarFieldBase;

public class StarDaydream extends BaseWallpaperService {

    private static final String logTag = "StarDaydream";

    @Override
    protected StarFieldBase createStarField() {
        return new ParticleView(getApplicationContext());
    }
}

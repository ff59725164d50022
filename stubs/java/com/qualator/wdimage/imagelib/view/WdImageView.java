// Stand-in for the maker's image view: a Fresco drawee view that starts Fresco (Java memory, no native code) on first use.
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class WdImageView extends SimpleDraweeView {

    public WdImageView(Context context) {
        super(initFresco(context));
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(initFresco(context), attrs);
    }

    public WdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(initFresco(context), attrs, defStyleAttr);
    }

    private static synchronized Context initFresco(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Context app = context.getApplicationContext();
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                    .setDownsampleEnabled(true)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .build(), null, false);
        }
        return context;
    }
}

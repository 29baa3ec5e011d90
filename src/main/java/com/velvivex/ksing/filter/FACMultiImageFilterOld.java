/*
 * A BasicFilter that reads its fragment shader, and optionally its vertex shader, from raw
 * resources decoded with ACkey.urldecode. It binds up to five extra bitmaps as inputImageTexture2
 * to inputImageTexture6 on texture units 3 to 7. initShaderHandles only looks up those sampler
 * locations. The bitmaps are uploaded lazily inside passShaderValues on its first call and bound
 * on every call, so setBitmap must come before the first draw. destroy deletes the textures and
 * resets their slots.
 */
package com.velvivex.ksing.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velvivex.base.pubkeys.ACkey;
import com.velvivex.ksing.utils.ULog;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

public class FACMultiImageFilterOld extends BasicFilter {

    /**
     * Texture handles for the extra images; each stays -1 until passShaderValues uploads the
     * matching bitmap.
     */
    public int filterSourceTexture2 = -1;
    public int filterSourceTexture3 = -1;
    public int filterSourceTexture4 = -1;
    public int filterSourceTexture5 = -1;
    public int filterSourceTexture6 = -1;
    protected Context context;
    private int filterInputTextureUniform2;
    private int filterInputTextureUniform3;
    private int filterInputTextureUniform4;
    private int filterInputTextureUniform5;
    private int filterInputTextureUniform6;
    /**
     * -1 keeps BasicFilter's default vertex shader.
     */
    private int vertexShaderId = -1;
    private Bitmap[] mBitmap;

    /**
     * Raw resource id of the fragment shader.
     */
    int shadeRes;

    public FACMultiImageFilterOld(Context context, int fragmentRes) {
        this.shadeRes = fragmentRes;
        this.context = context;
    }


    public FACMultiImageFilterOld(Context context, int fragmentRes, int vertexRes) {
        this.shadeRes = fragmentRes;
        this.context = context;
        // Only a positive id replaces the default vertex shader.
        if (vertexRes > 0)
            this.vertexShaderId = vertexRes;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting each slot to -1 makes a second destroy a no-op for that slot and lets the next
        // passShaderValues upload the bitmap again.
        if (filterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
            filterSourceTexture2 = -1;
        }
        if (filterSourceTexture3 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
            filterSourceTexture3 = -1;
        }
        if (filterSourceTexture4 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture4}, 0);
            filterSourceTexture4 = -1;
        }

        if (filterSourceTexture5 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture5}, 0);
            filterSourceTexture5 = -1;
        }
        if (filterSourceTexture6 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture6}, 0);
            filterSourceTexture6 = -1;
        }
    }

    private String getRawShader(final int resId) {
        byte[] s = RawResourceReader.readFileFromRawResource(resId);
        String ss = ACkey.urldecode(s);
        // Each decoded shader source is logged under the tag shaderdecode.
        ULog.d("shaderdecode",ss);
        return ss;
    }

    @Override
    protected String getFragmentShader() {
        return getRawShader(shadeRes);
    }

    @Override
    protected String getVertexShader() {
        if (vertexShaderId > 0)
            return getRawShader(vertexShaderId);
        else return super.getVertexShader();
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();

        // A null mBitmap throws here. Each slot uploads only while it is -1, so the first call
        // uploads and later calls reuse the handle. With three bitmaps, slots 2 to 4 are filled
        // and slots 5 and 6 stay -1.
        int size = mBitmap.length;
        if(size >0 &&filterSourceTexture2 == -1)
            filterSourceTexture2 =  ImageHelper.loadTexture(mBitmap[0], -1, true);
        if(size >1 &&filterSourceTexture3 == -1)
            filterSourceTexture3 = ImageHelper.loadTexture(mBitmap[1], -1, true);
        if(size >2 &&filterSourceTexture4 == -1)
            filterSourceTexture4 =  ImageHelper.loadTexture(mBitmap[2], -1, true);
        if(size >3 && filterSourceTexture5 == -1)
            filterSourceTexture5 = ImageHelper.loadTexture(mBitmap[3], -1, true);
        if(size >4 && filterSourceTexture6 == -1)
            filterSourceTexture6 = ImageHelper.loadTexture(mBitmap[4], -1, true);

        // Binding uses unit n+1 for slot n; for example, slot 4 goes on GL_TEXTURE5 with sampler
        // value 5. Empty slots are skipped.
        if (filterSourceTexture2 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
            GLES20.glUniform1i(filterInputTextureUniform2, 3);
        }
        if (filterSourceTexture3 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
            GLES20.glUniform1i(filterInputTextureUniform3, 4);
        }
        if (filterSourceTexture4 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture4);
            GLES20.glUniform1i(filterInputTextureUniform4, 5);
        }
        if (filterSourceTexture5 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture5);
            GLES20.glUniform1i(filterInputTextureUniform5, 6);
        }
        if (filterSourceTexture6 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture6);
            GLES20.glUniform1i(filterInputTextureUniform6, 7);
        }
    }

    @Override
    protected void initShaderHandles() {
        // Only the uniform locations are fetched here; the textures wait for passShaderValues.
        super.initShaderHandles();
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        filterInputTextureUniform4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
        filterInputTextureUniform5 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture5");
        filterInputTextureUniform6 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture6");
    }

    private int getProgram() {
        return programHandle;
    }

    /**
     * Stores the array itself, so its contents at the first passShaderValues are what get
     * uploaded.
     */
    public void setBitmap(Bitmap[] bitmap){
        this.mBitmap = bitmap;
    }
}

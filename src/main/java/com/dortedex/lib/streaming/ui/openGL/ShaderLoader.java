/*
 * Reads shader source text from app assets and compiles and links a vertex and fragment shader
 * pair into a GLES 2 program. Every failure is logged and reported as NO_OPEN_GL_RESOURCE rather
 * than thrown. The GLES20 calls act on whichever GL context is current on the calling thread.
 */
package com.dortedex.lib.streaming.ui.openGL;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.dortedex.lib.log.AxisLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

class ShaderLoader {

    /**
     * Zero is never a valid GL shader or program name, so it also serves as the failure result.
     */
    static final int NO_OPEN_GL_RESOURCE = 0;

    @NonNull
    String getShaderFile(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        StringBuilder sb = new StringBuilder();
        char[] data = new char[1024];
        int numRead;

        try {
            InputStream inputStream = assetManager.open(fileName);
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            // read() returns -1 at end of stream, which ends the loop.
            while ((numRead = reader.read(data, 0, data.length)) >= 0) {
                sb.append(data, 0, numRead);
            }
            reader.close();
        } catch (IOException e) {
            AxisLog.exception(e);
            AxisLog.e("Shader file: " + fileName + " not found");
            return "";
        }
        return sb.toString();
    }

    /**
     * Returns the linked program name, or NO_OPEN_GL_RESOURCE if either shader fails to compile,
     * program creation fails, or linking fails.
     */
    int createProgram(String vertexShader, String fragmentShader) {
        int vertexShaderResourceId;
        int fragmentShaderResourceId;

        vertexShaderResourceId = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        if (vertexShaderResourceId == NO_OPEN_GL_RESOURCE) {
            return NO_OPEN_GL_RESOURCE;
        }

        fragmentShaderResourceId = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fragmentShaderResourceId == NO_OPEN_GL_RESOURCE) {
            return NO_OPEN_GL_RESOURCE;
        }

        int programResourceId = GLES20.glCreateProgram();
        if (programResourceId != NO_OPEN_GL_RESOURCE) {
            GLES20.glAttachShader(programResourceId, vertexShaderResourceId);
            OpenGLErrorValidator.checkGLError("glAttachShader");
            GLES20.glAttachShader(programResourceId, fragmentShaderResourceId);
            OpenGLErrorValidator.checkGLError("glAttachShader");
            GLES20.glLinkProgram(programResourceId);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programResourceId, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a failed link the info log is written out before the program is deleted and 0 is
            // returned.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                AxisLog.e("Could not link program: ");
                AxisLog.e(GLES20.glGetProgramInfoLog(programResourceId));
                GLES20.glDeleteProgram(programResourceId);
                programResourceId = NO_OPEN_GL_RESOURCE;
            }
        }
        return programResourceId;
    }

    /**
     * Creates and compiles one shader of the given type and returns its name. A compile status of
     * 0 logs the info log, deletes the shader and returns NO_OPEN_GL_RESOURCE.
     */
    private int loadShader(int shaderType, String source) {
        int shaderResourceId = GLES20.glCreateShader(shaderType);
        if (shaderResourceId != NO_OPEN_GL_RESOURCE) {
            GLES20.glShaderSource(shaderResourceId, source);
            GLES20.glCompileShader(shaderResourceId);
            int[] compiledStatus = new int[1];
            GLES20.glGetShaderiv(shaderResourceId, GLES20.GL_COMPILE_STATUS, compiledStatus, 0);
            if (compiledStatus[0] == 0) {
                AxisLog.e("Could not compile shader " + shaderType + ":");
                AxisLog.e(GLES20.glGetShaderInfoLog(shaderResourceId));
                GLES20.glDeleteShader(shaderResourceId);
                shaderResourceId = NO_OPEN_GL_RESOURCE;
            }
        }
        return shaderResourceId;
    }
}

/*
 * Renders camera frames from an external OES texture onto a full-screen quad and dewarps them by
 * passing a lens profile, rotation angles, the field-of-view tangent and aspect scales to a shader
 * program. The constructor loads the shader sources and computes a first view.
 * createSurfaceTexture must then run on the GL thread to compile the program, look up every
 * attribute and uniform location, and create the SurfaceTexture that onDrawFrame latches frames
 * from. navigate turns pan, tilt and zoom input into stored pan and tilt angles and then into lens
 * profile and rotation values, which onDrawFrame only uploads. setViewportSize recomputes the
 * aspect scales that the lens profile and the width and height uniforms depend on.
 */
package com.dortedex.lib.streaming.ui.openGL;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.renderscript.Float2;
import android.renderscript.Float3;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.dortedex.lib.streaming.StreamingMathUtils;
import com.dortedex.lib.streaming.data.DewarpInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DewarpVideoGLRenderer implements GLRenderer
{
    /**
     * Bounds in degrees for fieldOfViewDegrees; zooming in narrows the view from MAX_FOV toward
     * MIN_FOV.
     */
    private static final float MAX_FOV = 60.f;
    private static final float MIN_FOV = 10.f;
    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * Vertex count passed to glDrawArrays, matching the six vertices in each vertex array.
     */
    private static final int TRIANGLE_VERTICES_DATA_COUNT = 6;
    /**
     * Numeric value of the GL_TEXTURE_EXTERNAL_OES target from the OES_EGL_image_external
     * extension, which SurfaceTexture images are bound to; GLES20 itself has no constant for it.
     */
    private static final int GL_TEXTURE_EXTERNAL_OES = 36197;

    /**
     * These names must match the declarations in the shader files loaded by the constructor, or
     * the location lookups in createSurfaceTexture throw.
     */
    private static final String A_POSITION = "position";
    private static final String A_TEXCOORD = "texCoord";
    private static final String U_IMAGE_CENTER = "imageCenter";
    private static final String U_HEIGHT = "height";
    private static final String U_LAMBDA_OFFSET = "lambdaOffset";
    private static final String U_LENS_PROFILE = "lensProfile";
    private static final String U_ROTATE_DATA = "rotateData";
    private static final String U_SIZE = "size";
    private static final String U_TANGENT_OF_FIELD_OF_VIEW = "tangentOfFieldOfView";
    private static final String U_WIDTH = "width";

    /**
     * This value is multiplied with the input velocity of a pan or a tilt before it is normalized,
     * to increase the maximum panning or tilting velocity.
     */
    private static final float USER_INPUT_VELOCITY_FACTOR = 1.2f;

    /**
     * The vertices for the dewarped image, drawn as a triangle strip.
     */
    private static final float[] VERTICES_POSITIONS = {
            -1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,

            1.0f, 1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
    };

    /**
     * The vertices for the input texture, matching {@link #VERTICES_POSITIONS}.
     *
     * @see #VERTICES_POSITIONS
     */
    private static final float[] VERTICES_TEXCOORDS = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,

            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
    };

    /**
     * Supplies the tilt orientation and lens parameters, which are read on every navigate call and
     * every draw.
     */
    private DewarpInfo dewarpInfo;
    /**
     * Can only be true for non-WALL orientations; when true, calculateTilt sets the tilt to its
     * upper limit instead of using the accumulated input.
     */
    private boolean automaticTilt;
    /**
     * Cached by calculateFieldOfView so onDrawFrame can upload it without recomputing.
     */
    private float tangentOfFieldOfView;
    /**
     * NO_OPEN_GL_RESOURCE after release.
     */
    private int program;
    private int textureID;
    /**
     * Viewport size in pixels, kept for the aspect-scale calculation.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Current view state in degrees; pan and tilt accumulate across navigate calls, so each call
     * moves relative to the previous view.
     */
    private float fieldOfViewDegrees = MAX_FOV;
    private float pan = 0;
    private float tilt = 0;
    /**
     * These scales stay 1 until setViewportSize runs, so the constructor's first lens profile is
     * computed with these defaults.
     */
    private float viewportWidthScale = 1;
    private float viewportHeightScale = 1;
    private float cameraHeightScale = 1;
    private float cameraWidthScale = 1;
    private float lensScale = 1;
    /**
     * Zoom-driven weight in 0..1 set by calculateEffectLevel; it blends the lens profile from the
     * optical-centre term to the radial distortion term and widens the WALL pan limits.
     */
    private float effectLevel = 0;
    /**
     * Reused vectors uploaded as the lensProfile and rotateData uniforms; rotationData holds
     * radians.
     */
    private Float3 lensProfile = new Float3();
    private Float3 rotationData = new Float3();

    /**
     * Direct native-order buffers holding the vertex arrays, read by glVertexAttribPointer on
     * every draw.
     */
    private FloatBuffer triangleVertices;
    private FloatBuffer texCoordVertices;

    private ShaderLoader shaderLoader;

    /**
     * Shader sources read in the constructor and compiled in createSurfaceTexture; being static,
     * they are shared by all instances.
     */
    private static String vertexShader;
    private static String fragmentShader;
    /**
     * Wraps textureID; the stream writes into it and onDrawFrame latches its newest image.
     */
    private SurfaceTexture mSurface;

    /**
     * Angle offset for the shader, set once in the constructor from the tilt orientation.
     */
    private float lambdaOffset;
    /**
     * Full camera frame size in pixels, uploaded as the size uniform.
     */
    private Float2 cameraNativeResolution;

    // Locations in the shader program
    private int positionLocation;
    private int texCoordLocation;
    private int imageCenterLocation;
    private int heightLocation;
    private int lambdaOffsetLocation;
    private int lensProfileLocation;
    private int rotateDataLocation;
    private int sizeLocation;
    private int tangentOfFieldOfViewLocation;
    private int widthLocation;

    /**
     * Scale factor from the previous navigate call, used by isZoomingOut; navigate stores it only
     * after all calculations, so the comparison sees the previous zoom.
     */
    private float previousScaleFactor = 0;

    public DewarpVideoGLRenderer( Context context, DewarpInfo dewarpInfo )
    {
        // Must come first, because setAutomaticTilt and navigate read the orientation and lens
        // parameters from dewarpInfo.
        setDewarpInfo( dewarpInfo );
        shaderLoader = new ShaderLoader();
        setAutomaticTilt( true );

        // WALL mounting uses PI as the offset; every other orientation uses half of PI.
        lambdaOffset = dewarpInfo.getTiltOrientation() == DewarpInfo.TiltOrientation.WALL
                ? StreamingMathUtils.PI_FLOAT : 1.5707963f;

        // The frame size is taken as twice the optical centre; for example, a centre of (960, 540)
        // gives 1920 by 1080.
        cameraNativeResolution =
                new Float2( (float)( dewarpInfo.getLensParameters().getOpticalCenterX() * 2f ),
                        (float)dewarpInfo.getLensParameters().getOpticalCenterY() * 2f );

        // Computes the first view with no input and zero zoom: effect level 0, field of view 60
        // degrees for every orientation, and a lens profile built with the default aspect scales
        // of 1.
        navigate( 0, 0, 0, 0, 0 );

        // GL reads client-side vertex data from native memory, so the buffers are direct and in
        // native byte order. position(0) rewinds after put so drawing starts at the first vertex,
        // and the cast makes the call bind to Buffer.position(int).
        triangleVertices = ByteBuffer.allocateDirect( VERTICES_POSITIONS.length * FLOAT_SIZE_BYTES )
                .order( ByteOrder.nativeOrder() ).asFloatBuffer();
        ( (Buffer)triangleVertices.put( VERTICES_POSITIONS ) ).position( 0 );

        texCoordVertices =
                ByteBuffer.allocateDirect( VERTICES_TEXCOORDS.length * FLOAT_SIZE_BYTES )
                        .order( ByteOrder.nativeOrder() ).asFloatBuffer();
        ( (Buffer)texCoordVertices.put( VERTICES_TEXCOORDS ) ).position( 0 );

        // Only the source text is read here; compiling needs a current GL context and happens in
        // createSurfaceTexture.
        vertexShader = shaderLoader.getShaderFile( context, "dewarp_shader.vert" );
        fragmentShader = shaderLoader.getShaderFile( context, "dewarp_shader.frag" );
    }

    /**
     * Uses the program and locations set up by createSurfaceTexture, so it must run on the same GL
     * thread after that call. With updateTexture false, the previously latched camera image is
     * drawn again with the current uniforms.
     */
    @Override public void onDrawFrame( Boolean updateTexture )
    {
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );

        // updateTexImage latches the newest stream frame into the external texture and must be
        // called on the thread that owns the GL context.
        if( updateTexture )
            mSurface.updateTexImage();

        // Attribute pointers and uniforms are sent again on every frame, so changes from navigate
        // or setViewportSize take effect at the next draw.
        GLES20.glEnableVertexAttribArray( positionLocation );
        GLES20.glVertexAttribPointer( positionLocation, 3 /* x, y, z */, GLES20.GL_FLOAT,
                false, 0, triangleVertices );

        GLES20.glEnableVertexAttribArray( texCoordLocation );
        GLES20.glVertexAttribPointer( texCoordLocation, 2 /* x, y */, GLES20.GL_FLOAT,
                false, 0, texCoordVertices );

        // Each uniform is the viewport aspect scale divided by the camera aspect scale, which
        // accounts for the screen and the frame having different shapes.
        GLES20.glUniform1f( widthLocation, viewportWidthScale / cameraWidthScale );
        GLES20.glUniform1f( heightLocation, viewportHeightScale / cameraHeightScale );
        GLES20.glUniform1f( lambdaOffsetLocation, lambdaOffset );
        GLES20.glUniform3f( rotateDataLocation, rotationData.x, rotationData.y, rotationData.z );
        GLES20.glUniform3f( lensProfileLocation, lensProfile.x, lensProfile.y, lensProfile.z );
        GLES20.glUniform2f( imageCenterLocation,
                (float)dewarpInfo.getLensParameters().getOpticalCenterX(),
                (float)dewarpInfo.getLensParameters().getOpticalCenterY() );

        GLES20.glUniform2f( sizeLocation, cameraNativeResolution.x, cameraNativeResolution.y );
        GLES20.glUniform1f( tangentOfFieldOfViewLocation, tangentOfFieldOfView );

        // Render frame
        GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, TRIANGLE_VERTICES_DATA_COUNT );
    }

    /**
     * Returns null when the program cannot be built. A missing attribute or uniform, or any GL
     * error reported during setup, throws OpenGLException instead.
     */
    @Override public SurfaceTexture createSurfaceTexture(
            SurfaceTexture.OnFrameAvailableListener listener, int width, int height )
    {
        program = shaderLoader.createProgram( vertexShader, fragmentShader );
        if( program == ShaderLoader.NO_OPEN_GL_RESOURCE )
        {
            return null;
        }

        // The program stays bound after this, so onDrawFrame never calls glUseProgram.
        GLES20.glUseProgram( program );
        OpenGLErrorValidator.checkGLError( "glUseProgram" );

        GLES20.glClearColor( 1, 1, 1, 1 );

        // Sets the viewport and both aspect scales for the new surface size.
        setViewportSize( width, height );

        // get locations in program of the variables & uniforms
        positionLocation = getAttributeLocation( program, A_POSITION );
        texCoordLocation = getAttributeLocation( program, A_TEXCOORD );
        imageCenterLocation = getUniformLocation( program, U_IMAGE_CENTER );
        heightLocation = getUniformLocation( program, U_HEIGHT );
        lambdaOffsetLocation = getUniformLocation( program, U_LAMBDA_OFFSET );
        lensProfileLocation = getUniformLocation( program, U_LENS_PROFILE );
        rotateDataLocation = getUniformLocation( program, U_ROTATE_DATA );
        sizeLocation = getUniformLocation( program, U_SIZE );
        tangentOfFieldOfViewLocation =
                getUniformLocation( program, U_TANGENT_OF_FIELD_OF_VIEW );
        widthLocation = getUniformLocation( program, U_WIDTH );

        // A single texture name is generated; SurfaceTexture supplies its images to it through the
        // external target.
        int[] textures = new int[1];
        GLES20.glGenTextures( textures.length, textures, 0 );
        textureID = textures[0];

        GLES20.glTexParameterf( GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST );
        GLES20.glTexParameterf( GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );

        mSurface = new SurfaceTexture( textureID );
        // The listener is told when the stream has produced a frame; that frame is shown only
        // after onDrawFrame(true) latches it.
        mSurface.setOnFrameAvailableListener( listener );

        return mSurface;
    }

    /**
     * The order matters. Field of view and effect level come first because the lens profile and
     * the WALL pan limits read them, and pan and tilt come before the rotation data built from
     * them. previousScaleFactor is stored last so isZoomingOut compares against the previous call.
     * deltaTilt affects only the pan, where it replaces user input below the overview zoom on
     * non-WALL mounts.
     */
    @Override public void navigate( float userPan, float userTilt, float deltaTilt, float scaleFactor,
            float overviewScaleFactor )
    {
        calculateFieldOfView( scaleFactor );
        calculateEffectLevel( scaleFactor );
        calculateLensProfile();
        calculatePan( userPan, deltaTilt, scaleFactor, overviewScaleFactor );
        calculateTilt( userTilt, scaleFactor, overviewScaleFactor );
        calculateRotationData();
        previousScaleFactor = scaleFactor;
    }

    /**
     * Sets the OpenGL viewport size and recalculates the aspect scales.
     *
     * @param width Surface View width
     * @param height Surface View height
     */
    @Override
    public void setViewportSize( int width, int height )
    {
        // Must run on the GL thread; the lens profile picks up the new scales only at the next
        // navigate call.
        GLES20.glViewport( 0, 0, width, height );

        viewportWidth = width;
        viewportHeight = height;

        calculateCameraAspectScale();
        calculateViewportAspectScale();
    }

    @Override public void release()
    {
        GLES20.glDeleteProgram( program );
        // Resetting the handle marks the program as deleted.
        program = ShaderLoader.NO_OPEN_GL_RESOURCE;
    }

    public void setDewarpInfo( @NonNull DewarpInfo dewarpInfo )
    {
        this.dewarpInfo = dewarpInfo;
    }

    /**
     * Get location of an attribute variable
     *
     * @param attributeName the name of the attribute variable to get location
     * @return the location
     */
    private int getAttributeLocation( int program, String attributeName )
    {
        // GL returns -1 when the linked program has no active attribute of that name, so that
        // result is turned into an exception rather than stored.
        int location = GLES20.glGetAttribLocation( program, attributeName );
        OpenGLErrorValidator.checkGLError( "glGetAttribLocation " + attributeName );
        if( location == -1 )
        {
            throw new OpenGLException( "Could not get attribute location for " + attributeName );
        }
        return location;
    }

    /**
     * Get the location of a uniform variable
     *
     * @param uniformName the name of the uniform variable to get location
     * @return the location
     */
    private int getUniformLocation( int program, String uniformName )
    {
        // -1 means the program has no active uniform of that name.
        int location = GLES20.glGetUniformLocation( program, uniformName );
        OpenGLErrorValidator.checkGLError( "glGetUniformLocation " + uniformName );
        if( location == -1 )
        {
            throw new OpenGLException( "Could not get uniform location for " + uniformName );
        }
        return location;
    }

    /**
     * Each lensProfile component is an optical-centre term scaled by (1 - effectLevel) plus a
     * radial distortion coefficient scaled by effectLevel. At effectLevel 0 only the
     * optical-centre terms remain, at 1 only the distortion coefficients, and at 0.5 each
     * contributes half. Because it reads fieldOfViewDegrees and effectLevel, it must follow
     * calculateFieldOfView and calculateEffectLevel.
     */
    private void calculateLensProfile()
    {
        // With positive scales, lambdaA falls as the field of view widens, because the atan
        // argument (the tangent stretched by the optical centre ratio and divided by the viewport
        // scales and lensScale) grows.
        double lambdaA =
                ( 1f * 0.31415924f / (float)Math.atan(
                        Math.tan( Math.toRadians( fieldOfViewDegrees ) ) * (
                                dewarpInfo.getLensParameters().getOpticalCenterX() / (
                                        dewarpInfo.getLensParameters().getOpticalCenterY() ) )
                                        / ( ( viewportWidthScale * viewportHeightScale ) * lensScale ) ) );

        double lambdaB = ( dewarpInfo.getLensParameters().getOpticalCenterX() * lambdaA )
                * ( 1f - effectLevel );

        double lambdaC = ( dewarpInfo.getLensParameters().getOpticalCenterY() * lambdaA )
                * ( 1f - effectLevel );

        double lambdaD = ( dewarpInfo.getLensParameters().getOpticalCenterY() * lambdaA )
                * ( 1f - effectLevel );

        double lambdaF = dewarpInfo.getLensParameters().getRadialDistortionX() * effectLevel;
        double lambdaG = dewarpInfo.getLensParameters().getRadialDistortionY() * effectLevel;
        double lambdaH = dewarpInfo.getLensParameters().getRadialDistortionZ() * effectLevel;

        lensProfile.x = (float)( lambdaB + lambdaF );
        lensProfile.y = (float)( lambdaC + lambdaG );
        lensProfile.z = (float)( lambdaD + lambdaH );
    }

    private void calculateCameraAspectScale()
    {
        // Computed from the optical centre coordinates, whose ratio matches that of
        // cameraNativeResolution.
        Float2 scale = StreamingMathUtils.calculateAspectRatio(
                dewarpInfo.getLensParameters().getOpticalCenterX(),
                dewarpInfo.getLensParameters().getOpticalCenterY() );

        cameraWidthScale = scale.x;
        cameraHeightScale = scale.y;
    }

    private void calculateViewportAspectScale()
    {
        Float2 scale = StreamingMathUtils.calculateAspectRatio( viewportWidth, viewportHeight );

        viewportWidthScale = scale.x;
        viewportHeightScale = scale.y;

        // lensScale is height over width or width over height, depending on which aspect scale is
        // larger; for example, 1080/1920 = 0.5625 for a 1920 by 1080 viewport when scale.x is the
        // larger one.
        if( scale.x > scale.y )
        {
            lensScale = viewportHeight / (float)viewportWidth;
        }
        else
        {
            lensScale = viewportWidth / (float)viewportHeight;
        }
    }

    private void setAutomaticTilt( boolean automaticTilt )
    {
        // WALL orientation always turns automatic tilt off, whatever is requested.
        this.automaticTilt = ( dewarpInfo.getTiltOrientation() != DewarpInfo.TiltOrientation.WALL
                && automaticTilt );
    }

    private void calculateEffectLevel( float scaleFactor )
    {
        // Reaches full strength at a scale factor of 0.2: 0.1 gives 0.5, anything from 0.2 up
        // gives 1, and negative values give 0.
        effectLevel = MathUtils.clamp( scaleFactor * 5, 0, 1 );
    }

    private void calculatePan( float relativePan, float relativeTilt, float scaleFactor,
            float overviewScaleFactor )
    {
        float panLeftLimit;
        float panRightLimit;
        DewarpInfo.TiltOrientation tiltOrientation = dewarpInfo.getTiltOrientation();
        // The WALL pan range grows with zoom: effectLevel 0.5 allows -45 to 45 degrees, and
        // effectLevel 0 holds pan at 0. Other orientations allow -180 to 180.
        switch( tiltOrientation )
        {
        case WALL:
            panLeftLimit = -90 * effectLevel;
            panRightLimit = 90 * effectLevel;
            break;

        default:
            panLeftLimit = -180;
            panRightLimit = 180;
        }

        // DESK reverses the pan direction.
        float localRelativePan =
                tiltOrientation == DewarpInfo.TiltOrientation.DESK ? -relativePan : relativePan;

        // Below the overview zoom on non-WALL mounts, pan moves by the raw deltaTilt value without
        // velocity scaling. Otherwise the velocity is boosted by USER_INPUT_VELOCITY_FACTOR,
        // rescaled from -1..1 onto the pan limits and negated.
        if( scaleFactor < overviewScaleFactor && !( tiltOrientation
                == DewarpInfo.TiltOrientation.WALL ) )
        {
            localRelativePan = relativeTilt;
        }
        else
        {
            localRelativePan = -StreamingMathUtils.normalize( localRelativePan
                    * USER_INPUT_VELOCITY_FACTOR, -1, 1, panLeftLimit, panRightLimit );
        }

        float tempPan = pan + localRelativePan;

        if( tiltOrientation == DewarpInfo.TiltOrientation.CEILING
                || tiltOrientation == DewarpInfo.TiltOrientation.DESK )
        {
            tempPan = StreamingMathUtils.wrap360Degrees( tempPan );
        }

        // Keeps pan inside the limits; for example, WALL at effectLevel 0.5 turns an accumulated
        // 60 into 45.
        pan = MathUtils.clamp( tempPan, panLeftLimit, panRightLimit );
    }

    /**
     * Calculates the tilt (along the X axis), based on the zoom level and velocity of the user
     * input. Depending on the {@link DewarpInfo.TiltOrientation} the tilt limits
     * are also modified.
     *
     * @param relativeTilt the user input velocity along the y-axis
     * @param scaleFactor the current zoom level of the current frame
     * @param overviewScaleFactor the zoom level when all of the camera view is shown on the screen
     */
    private void calculateTilt( float relativeTilt, float scaleFactor, float overviewScaleFactor )
    {
        float tiltLimit;
        float localEffectLevel = 1f;

        DewarpInfo.TiltOrientation tiltOrientation = dewarpInfo.getTiltOrientation();
        // WALL, CEILING and DESK tilt at most 90 degrees either way; any other orientation tilts
        // up to 180.
        switch( tiltOrientation )
        {
        case WALL:
        case CEILING:
        case DESK:
            tiltLimit = 90;
            break;
        default:
            tiltLimit = 180;
        }

        // Automatic tilt turns back on whenever effectLevel is below 0.2 (scale factor below
        // 0.04), and any tilt input above that turns it off; on WALL, setAutomaticTilt keeps it
        // off either way.
        if( effectLevel < 0.2f )
        {
            setAutomaticTilt( true );
        }
        else if( relativeTilt != 0 )
        {
            setAutomaticTilt( false );
        }

        // DESK inverts tilt input; the velocity is boosted, rescaled onto the tilt limits and then
        // added to the stored tilt.
        float localRelativeTilt =
                tiltOrientation == DewarpInfo.TiltOrientation.DESK ? -relativeTilt : relativeTilt;
        localRelativeTilt = StreamingMathUtils.normalize( localRelativeTilt
                * USER_INPUT_VELOCITY_FACTOR, -1, 1, -tiltLimit, tiltLimit );

        // Default is that the relative tilt was used.
        localRelativeTilt += tilt;

        // localEffectLevel scales the tilt limit. It is 0 below the overview zoom, which forces
        // tilt to 0. Under automatic tilt or WALL it is a 0..1 ramp from the overview zoom up to
        // tiltScaleFactor. While zooming out it ramps over the first 0.1 above the overview zoom,
        // and otherwise it is 1.
        if( isInOverviewRange( scaleFactor, overviewScaleFactor ) )
        {
            localEffectLevel = 0f;
        }
        else if( automaticTilt || tiltOrientation == DewarpInfo.TiltOrientation.WALL )
        {
            // The scale factor is clamped between the overview zoom and tiltScaleFactor (0.5 when
            // the overview zoom is below 0.01, otherwise 1) before being rescaled to 0..1.
            float tiltScaleFactor = overviewScaleFactor < 0.01 ? 0.5f : 1f;

            localEffectLevel = (float)scaleFactor;
            localEffectLevel = MathUtils.clamp( localEffectLevel, overviewScaleFactor, tiltScaleFactor );
            localEffectLevel = StreamingMathUtils.normalize( localEffectLevel, overviewScaleFactor,
                    tiltScaleFactor, 0, 1 );
        }
        else if( isZoomingOut( scaleFactor ) && isCloseToOverviewScaleFactor( scaleFactor,
                overviewScaleFactor ) )
        {
            // For example, an overview zoom of 0.3 and a scale of 0.35 give 0.05, halfway through
            // the 0..0.1 range mapped onto 0..1.
            localEffectLevel = scaleFactor - overviewScaleFactor;
            localEffectLevel = StreamingMathUtils.normalize( localEffectLevel, 0, 0.1f, 0, 1 );
        }

        // For example, a 90 degree limit at localEffectLevel 0.5 gives a range of -45 to 45, and
        // automatic tilt then uses 45.
        tiltLimit *= localEffectLevel;
        // With automatic tilt the view is tilted to the upper limit
        float tempTilt = MathUtils.clamp( automaticTilt ? tiltLimit : localRelativeTilt, -tiltLimit,
                tiltLimit );

        // CEILING and DESK never tilt below 0, so their tilt stays in 0..tiltLimit.
        if( tiltOrientation == DewarpInfo.TiltOrientation.CEILING
                || tiltOrientation == DewarpInfo.TiltOrientation.DESK )
        {
            tempTilt = Math.max( 0, tempTilt );
        }

        tilt = tempTilt;
    }

    /**
     * Calculates the Field of View (FOV), based on the {@link DewarpInfo.TiltOrientation},
     * and the currently set scale factor.
     *
     * @param scaleFactor the scale factor used for the transformation
     */
    private void calculateFieldOfView( float scaleFactor )
    {
        float localFieldOfViewDegrees;
        DewarpInfo.TiltOrientation tiltOrientation = dewarpInfo.getTiltOrientation();

        // WALL narrows the view by the atan of the scale factor, so 1 gives 60 - 45 = 15 degrees.
        // Other orientations shrink it linearly: 0.5 gives 30 degrees, and 0.9 gives 6, which is
        // raised to MIN_FOV 10.
        switch( tiltOrientation )
        {
        case WALL:
            localFieldOfViewDegrees = (float)( MAX_FOV - Math.toDegrees( Math.atan( scaleFactor ) ) );
            break;
        default:
            localFieldOfViewDegrees = ( 1f - scaleFactor ) * MAX_FOV;
        }
        fieldOfViewDegrees = MathUtils.clamp( localFieldOfViewDegrees, MIN_FOV, MAX_FOV );
        tangentOfFieldOfView = (float)Math.tan( StreamingMathUtils.toRadians( fieldOfViewDegrees ) );
    }

    /**
     * Sets the x, y and z components of {@link #rotationData}.
     */
    private void calculateRotationData()
    {
        // Angles go to different axes for each mounting. WALL tilts about x and pans about y,
        // while CEILING and DESK tilt about y and pan about z with a 90 degree offset; DESK uses
        // the opposite tilt sign to CEILING.
        switch( dewarpInfo.getTiltOrientation() )
        {
        case WALL:
            rotationData.x = StreamingMathUtils.toRadians( -tilt );
            rotationData.y = StreamingMathUtils.toRadians( pan );
            rotationData.z = 0;
            break;

        case CEILING:
            rotationData.x = StreamingMathUtils.toRadians( 0 );
            rotationData.y = StreamingMathUtils.toRadians( -tilt );
            rotationData.z = StreamingMathUtils.toRadians( pan + 90 );
            break;

        case DESK:
            rotationData.x = 0;
            rotationData.y = StreamingMathUtils.toRadians( tilt );
            rotationData.z = StreamingMathUtils.toRadians( pan + 90 );
            break;
        }
    }

    private boolean isZoomingOut( float scaleFactor )
    {
        // Compares against the scale factor stored at the end of the previous navigate call.
        return ( scaleFactor - previousScaleFactor ) < 0;
    }

    private boolean isCloseToOverviewScaleFactor( float scaleFactor, float overviewScaleFactor )
    {
        // True only strictly inside 0.1 above the overview zoom; for example, 0.35 against 0.3.
        float diff = scaleFactor - overviewScaleFactor;
        return diff > 0 && diff < 0.1f;
    }

    private boolean isInOverviewRange( float scaleFactor, float overviewScaleFactor )
    {
        // Strict comparison, so a scale factor equal to the overview zoom is not in range.
        return scaleFactor < overviewScaleFactor;
    }
}

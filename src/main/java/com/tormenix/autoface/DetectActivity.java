/*
 * Runs live face recognition on camera frames against faces registered at runtime. On creation it
 * loads the native library and initializes the RetinaFace2 detector and ArcFace embedder once per
 * process, then calls onLibraryLoaded. Registration through downloadImage or addOneFace stores a
 * feature in the static facelist and then binds a preview and an analyzer to the camera. The
 * analyzer detects faces in each rotated frame, using the previous box as a region hint, then
 * draws, crops and embeds the largest face on a worker thread. Each registered entry is scored by
 * cosine similarity, and a score above thresholdHigh shows that entry and calls toLastAction.
 */
package com.tormenix.autoface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.galnelio.oa.Cloudsd;
import com.galnelio.oa.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.lib.RockActivity;
import com.tormenix.autoface.face.ArcFace;
import com.tormenix.autoface.face.RetinaFace2;
import com.tormenix.autoface.modules.Box;
import com.tormenix.autoface.modules.DBMsg;
import com.tormenix.autoface.utils.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses supply onLibraryLoaded, which receives the outcome of library setup, and
 * toLastAction, which runs on the UI thread once a registered face is matched.
 */
public abstract class DetectActivity extends RockActivity {
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "arcfacedemo";
    private static final String REGISTER_DIR = ROOT_DIR + File.separator + "register";
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private CameraSelector cameraSelector;
    private ImageAnalysis imageAnalysis;
    /**
     * The analyzer runs on this single thread, so frames are processed one at a time; with
     * STRATEGY_KEEP_ONLY_LATEST, frames that arrive during processing are dropped rather than
     * queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private PreviewView pvFinder = null;
    //镜头方向：0前置，1后置
    private int lensFacing = CameraSelector.LENS_FACING_FRONT;
    /**
     * Registered features keyed by name. It is static, so it outlives one activity instance, and
     * it is only created in addOneFace. The map itself is the lock shared by registration and
     * matching.
     */
    public static HashMap<String, DBMsg> facelist;
    private ZLoadingDialog dialog;
    /**
     * While false, analysisBitmap skips each frame and clears voteMap; only isShowingPostValue
     * with a false argument sets it back to true.
     */
    private Boolean canDetect = true;

    /**
     * Cleared when detection is paused and when a match is accepted.
     */
    private HashMap voteMap = new HashMap();

    private View box_prediction = null;
    private ImageView imageViewFinalBitmap = null;
    private TextView finalName = null;
    private TextView tv_thr = null;
    private TextView valTxtView = null;
    private ImageView imageView = null;
    private ImageView imageView2 = null;
    private TextView db_nms = null;
    private TextView textView = null;
    private TextView tv_name = null;
    private TextView tvNow = null;

    private Preview preview;

    // 置信度阈值
    private Double threshold = 0.5;
    /**
     * A best similarity at or below threshold (0.5) blanks the candidate name. Only a similarity
     * strictly above thresholdHigh (0.6) is accepted as a match.
     */
    private Double thresholdHigh = 0.6;
    private Double thresholdLow = 0.3;

    /**
     * Once true, the next analyzer call detaches the analyzer, so no further frames are processed.
     */
    private boolean resultFlag = false;
    /**
     * Most recent rotated frame. It is written on the analyzer thread and copied in onChanged
     * before anything draws on it.
     */
    private Bitmap rotaBitmap;
    /**
     * Largest face from the previous frame, or null after a frame with no face. It crops and seeds
     * the next detection.
     */
    private Box lastBox;
    private String name;
    /**
     * Counts consecutive frames without a face.
     */
    private EmptyBox emptyBox = new EmptyBox();

    /**
     * Mutable int holder; isEmptyBox increments it on empty frames and resets it to 0 when a face
     * is found.
     */
    private class EmptyBox {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Called from updateView on the UI thread after a match against an entry that exists in
     * facelist.
     */
    protected abstract void toLastAction();

    /**
     * Set when a similarity passes thresholdHigh. updateView updates the result views only while
     * it is set, and clears it before calling toLastAction, so each accepted match triggers that
     * call once.
     */
    boolean netPostFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect);
        pvFinder = (PreviewView) findViewById(R.id.pv_finder);
        tv_thr = findViewById(R.id.tv_thr);
        box_prediction = findViewById(R.id.box_prediction);
        valTxtView = findViewById(R.id.valTxtView);
        imageView = findViewById(R.id.imageView);
        db_nms = findViewById(R.id.db_nms);
        textView = findViewById(R.id.textView);
        imageView2 = findViewById(R.id.imageView2);
        imageViewFinalBitmap = findViewById(R.id.imageViewFinalBitmap);
        finalName = findViewById(R.id.finalName);
        tv_name = findViewById(R.id.tv_name);
        tvNow = findViewById(R.id.tvNow);

        // The flag is static, so the native library load and model initialization happen once per
        // process; later instances go straight to onLibraryLoaded(true).
        if (!arcLibrary) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (dialog == null) {
                        // The loading dialog is created lazily and reused by addOneFace and
                        // errorMsg.
                        dialog = new Utils().getDialog(DetectActivity.this, Z_TYPE.CIRCLE, Color.GRAY);
                    }
                    dialog.setHintText("initalizing...");
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        // The native library is loaded before both models are initialized from the
                        // app assets. Any Exception thrown here reports false instead of crashing
                        // the task.
                        System.loadLibrary("tormenix-lib");
                        AssetManager assetManager = getAssets();
                        new RetinaFace2().init(assetManager);
                        new ArcFace().init(assetManager);
                        return true;
                    } catch (Exception ignored) {
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Storing the result lets later instances skip setup after a success. After a
                    // failure it stays false, so the next instance tries again.
                    arcLibrary = result;
                    dialog.dismiss();
                    onLibraryLoaded(result);
                }
            }.execute();
        } else {
            // The library is already initialized, so success is reported synchronously within
            // onCreate.
            onLibraryLoaded(true);
        }
    }

    /**
     * The preview requests 960x1280, matching the analysis size, and renders into pvFinder.
     */
    private Preview setupPreview() {
        Preview.Builder builder = new Preview.Builder()
                .setTargetResolution(new Size(960, 1280));
        Preview preview = builder.build();
        preview.setSurfaceProvider(pvFinder.createSurfaceProvider());
        return preview;
    }

    private CameraSelector setupCameraSelector() {
        return new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();
    }

    /**
     * The analysis use case requests the same 960x1280 as the preview. Its analyzer turns each
     * frame into a rotated bitmap and runs detection directly on the executor thread.
     */
    private ImageAnalysis setupImageAnalysis() {
        ImageAnalysis.Builder builder = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(960, 1280))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        ImageAnalysis analysis = builder.build();

        analysis.setAnalyzer(executor, image -> {
            // Detaches itself instead of analyzing once a result is flagged; the frame is not
            // closed on this path.
            if (resultFlag) {
                analysis.clearAnalyzer();
                return;
            }

            // The rotated bitmap is stored before detection because onChanged later copies
            // rotaBitmap, not its argument.
            Bitmap bitmap = Utils.toRotaBitmap(Utils.imageToBitmap(image));
            rotaBitmap = bitmap;
            if (bitmap != null) {
                detectFace2(bitmap, lastBox);
            }
            // Each ImageProxy must be closed before CameraX delivers the next frame to the
            // analyzer.
            image.close();
        });
        return analysis;
    }


    /**
     * Times only the detection step, which runs on the calling analyzer thread, and posts the
     * elapsed milliseconds to valTxtView.
     */
    public void detectFace2(Bitmap originBitmap, Box lastBox) {
        long start = System.currentTimeMillis();
        detectFaceBackGround2(originBitmap, lastBox);
        long end = System.currentTimeMillis();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                valTxtView.setText("人脸监测耗时:" + ((int) (end - start)) + "ms");
            }
        });
    }

    /**
     * Crops the frame to the previous box, scales it to a quarter size and runs detection. With a
     * previous box, the region search is seeded at its top-left corner moved 30 px up and left,
     * clamped at 0. For example, x1=20 and y1=100 give a seed of (0, 70).
     */
    private void detectFaceBackGround2(Bitmap originBitmap, Box lastBox) {
        Bitmap bitmap = Utils.cropBitmap(originBitmap, lastBox);
        float factor = 0.25f;
        bitmap = Utils.scaleBitmap(bitmap, factor);
        if (bitmap == null) {
            return;
        }
        float[] coord = new float[2];
        List<Box> boxes;
        if (lastBox != null) {
            Integer initCenterX = lastBox.x1 - 30 > 0 ? lastBox.x1 - 30 : 0;
            Integer initCenterY = lastBox.y1 - 30 > 0 ? lastBox.y1 - 30 : 0;
            coord[0] = initCenterX;
            coord[1] = initCenterY;
            boxes = new RetinaFace2().detectWithROI(bitmap, 4, coord);
        } else {
            boxes = new RetinaFace2().detect(bitmap, 4);
        }
        // The boxes go on to onChanged whether or not any face was found.
        onChanged(boxes);
    }

    /**
     * The copy is mutable ARGB_8888 because drawing through Canvas needs a mutable bitmap, and the
     * analyzer may replace rotaBitmap with the next frame.
     */
    private void onChanged(List<Box> result) {
        if (rotaBitmap != null) {
            Bitmap bmp = rotaBitmap.copy(Bitmap.Config.ARGB_8888, true);
            analysisBitmap(bmp, result);
        }
    }

    /**
     * Runs on the UI thread via pvFinder.post. It picks the largest face, positions the overlay
     * view, crops the face and starts feature extraction; frames without a face reset the tracking
     * state.
     */
    private void analysisBitmap(Bitmap bitmap, List<Box> result) {
        pvFinder.post(new Runnable() {
            @Override
            public void run() {
                // While paused, the frame is discarded and votes are reset, so nothing carries
                // over when detection resumes.
                if (!canDetect) {
                    voteMap.clear();
                    return;
                }
                // A frame without a face hides the overlay, shows the unmarked frame and drops
                // lastBox, so the next frame scans the whole image.
                if (result.isEmpty()) {
                    box_prediction.setVisibility(View.GONE);
                    drawBoxRects(bitmap, null);
                    lastBox = null;
                    isEmptyBox(true);
                    return;
                } else {
                    isEmptyBox(false);
                }

                // Keeps the box with the largest width times height. The comparison is strict, so
                // on a tie the earlier box wins; for example, areas 400, 900 and 900 select the
                // second box.
                Box box = result.get(0);
                int square = (box.x2 - box.x1) * (box.y2 - box.y1);
                for (int i = 1; i < result.size(); i++) {
                    Box tempBox = result.get(i);
                    int tempSquare = (tempBox.x2 - tempBox.x1) * (tempBox.y2 - tempBox.y1);
                    if (square < tempSquare) {
                        box = tempBox;
                        square = tempSquare;
                    }
                }
                // Saved so the next analyzer call crops and seeds detection around this face.
                lastBox = box;
                // 1. Normalize box coordinates (original -> 1)
                RectF boxF = new RectF();


                // Coordinates are divided by the full frame copy's width and height to get 0..1
                // fractions before mapping them to the view.
                boxF.left = ((float) box.x1) / bitmap.getWidth();
                boxF.right = ((float) box.x2) / bitmap.getWidth();
                boxF.top = ((float) box.y1) / bitmap.getHeight();
                boxF.bottom = ((float) box.y2) / bitmap.getHeight();

                // 2. Scale and mirror coordinates (1 -> View)
                RectF previewBox = mapOutputCoordinates(boxF);

                // 3. Update View
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) box_prediction.getLayoutParams();
                // The overlay is positioned through its margins. Width and height are capped at
                // pvFinder's size, but the margins are not.
                params.topMargin = (int) previewBox.top;
                params.leftMargin = (int) previewBox.left;
                params.width = (int) Math.min(pvFinder.getWidth(), previewBox.right - previewBox.left);
                params.height = (int) Math.min(pvFinder.getHeight(), previewBox.bottom - previewBox.top);
                box_prediction.setVisibility(View.VISIBLE);

                // Cropped from the full frame copy, which has not yet been drawn on, since
                // drawBoxRects runs after this.
                Bitmap cropBitmap = toCropBitmap(box, bitmap);

                // Landmarks are stored relative to the crop: x values in slots 0..4 and y values
                // in slots 5..9. This is the same layout addOneFaceTask uses at registration, so
                // live and registered features are built the same way.
                int[] landmarks = new int[10];
                for (int i = 0; i < box.landmarks.length; i++) {
                    landmarks[i] = (int) (box.landmarks[i].x - box.x1);
                    landmarks[i + 5] = (int) (box.landmarks[i].y - box.y1);
                }

                // Feature extraction starts on its own thread before the box and landmarks are
                // drawn onto the same bitmap.
                getFeature(cropBitmap, landmarks);
                drawBoxRects(bitmap, box);
            }
        });
    }

    /**
     * Starts a new thread per detected frame. It builds the ArcFace feature from the crop's RGBA
     * pixels and landmarks, matches it against facelist, then posts the elapsed milliseconds to
     * textView.
     */
    private void getFeature(Bitmap bitmap, int[] landmarks) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                float[] feature = new ArcFace().getFeatureWithWrap2(Utils.getPixelsRGBA(bitmap),
                        bitmap.getWidth(), bitmap.getHeight(), landmarks);
                // Matching runs on this worker thread and takes the facelist lock.
                calCosineDistance(feature, facelist);

                long end = System.currentTimeMillis();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("人脸识别耗时:" + (end - start) + "ms");
                    }
                });
            }
        }).start();
    }

    /**
     * True increments the consecutive-empty counter; false resets it to 0.
     */
    private void isEmptyBox(boolean isEmpty) {
        if (isEmpty) {
            emptyBox.setValue(emptyBox.getValue() + 1);
        } else {
            emptyBox.setValue(0);
        }
    }

    /**
     * Drawing happens on the calling thread and only setImageBitmap is posted to the UI thread.
     */
    private void drawBoxRects(Bitmap bitmap, Box box) {
        Bitmap relBmp = toDrawBoxRects(bitmap, box);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(relBmp);
            }
        });
    }

    /**
     * Draws onto the given bitmap in place and returns that same bitmap; a null box returns it
     * untouched.
     */
    private Bitmap toDrawBoxRects(Bitmap bitmap, Box box) {
        if (box == null) {
            return bitmap;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAlpha(200);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width and text size scale with bitmap width relative to 800 px; a 960 px wide
        // frame gives a 4.8 px stroke and 48 px text.
        paint.setStrokeWidth(4 * bitmap.getWidth() / 800f);
        paint.setTextSize(40 * bitmap.getWidth() / 800f);
        paint.setColor(Color.RED);
        // Of these style calls only the last takes effect, so the rectangle and landmark circles
        // are outlined, not filled.
        paint.setStyle(Paint.Style.FILL);
        paint.setStyle(Paint.Style.STROKE);

        RectF rectF = new RectF(box.x1, box.y1, box.x2, box.y2);
        canvas.drawRect(rectF, paint);
        // Each landmark is drawn as a circle with a fixed 5 px radius, whatever the bitmap size.
        for (int j = 0; j < box.landmarks.length; j++) {
            canvas.drawCircle(box.landmarks[j].x, box.landmarks[j].y, 5, paint);
        }
        return bitmap;
    }


    /**
     * Holds the facelist lock for the whole loop, so no registration can be added mid-comparison.
     * Each entry is scored alone and passed to toGetResult on its own, so every registered name is
     * judged against the thresholds independently.
     */
    public void calCosineDistance(float[] faceFeature, HashMap<String, DBMsg> faceList) {
        synchronized (faceList) {
            for (String name : faceList.keySet()) {
                // A fresh map per name means toGetResult only ever sees one entry.
                HashMap<String, Float> map = new HashMap<String, Float>();
                ArcFace arcFace = new ArcFace();
                float distance = arcFace.calCosineDistance(faceFeature, faceList.get(name).getFloatArray());
                map.put(name, distance);
                toGetResult(map);
            }
        }
    }


    /**
     * Picks the highest score in the map, applies the two thresholds and posts the score as a
     * percentage.
     */
    private void toGetResult(HashMap<String, Float> map) {
        String name = null;
        // max starts at 0, so a score of 0 or below never picks a name and leaves it null.
        float max = 0.0f;
        for (String mapName : map.keySet()) {
            float mapMax = map.get(mapName);
            if (max < mapMax) {
                name = mapName;
                max = mapMax;
            }
        }
        // Example: a score of 0.45 blanks the name and 0.55 keeps it. Neither reaches the branch
        // below, so both only update the percentage label.
        if (max <= threshold) {
            name = "";
        }

        // Example: 0.72 exceeds 0.6, so the name is stored and the result views are shown; the
        // label reads 72%.
        if (max > thresholdHigh) {
            netPostFlag = true;
            updateResult(name);
            updateView(false);
        } else {
            updateView(true);
        }
        // Copied into a final local so the UI runnable can capture it.
        float finalMax = max;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_thr.setText("相似度：" + ((int) (finalMax * 100)) + "%");
            }
        });
    }

    /**
     * Stores the accepted name for updateView's UI runnable to look up.
     */
    private void updateResult(String name) {
        this.name = name;
        voteMap.clear();
    }


    /**
     * Only a non-empty call while netPostFlag is set does anything. The name is read from the
     * field when the runnable runs on the UI thread.
     */
    private void updateView(boolean isEmpty) {
        // toGetResult passes true for scores at or below thresholdHigh, so those calls return
        // without touching the UI.
        if (!isEmpty && netPostFlag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    box_prediction.setVisibility(View.GONE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageViewFinalBitmap.setVisibility(View.VISIBLE);
                    finalName.setVisibility(View.VISIBLE);
                    // A blank name from a low score, or a name with no entry, gives null and takes
                    // the red branch below.
                    DBMsg dbMsg = facelist.get(name);
                    if (dbMsg != null) {
                        imageView2.setImageBitmap(dbMsg.getBitmap());
                        imageViewFinalBitmap.setImageBitmap(dbMsg.getBitmap());
                    }
                    tv_name.setText("识别结果：" + name);
                    tvNow.setText("识别结果：" + name);

                    if (dbMsg != null) {
                        finalName.setTextColor(Color.GREEN);
                        finalName.setText("识别成功：" + name);
                        // Clearing the name means a repeated runnable for the same match shows an
                        // empty name.
                        name = "";

                        // The flag is cleared before toLastAction, so other match runnables
                        // already queued do not call it again.
                        if (netPostFlag){
                            netPostFlag = false;
                            toLastAction();
                            isShowing(isEmpty);
                            netPostFlag = false;
                        }

                    } else {
                        finalName.setTextColor(Color.RED);
                        finalName.setText("" + name);
                    }

                }
            });
        }
    }


    /**
     * Calls isShowingPostValue on a new thread, which posts its work back to the UI thread.
     */
    private void isShowing(boolean isEmpty) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isShowingPostValue(true);
            }
        }).start();
    }

    /**
     * Only a false argument resumes detection and hides the three result views; true leaves the UI
     * as is.
     */
    private void isShowingPostValue(boolean isEmpty) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isEmpty) {
                    canDetect = true;
                    imageView2.setVisibility(View.GONE);
                    imageViewFinalBitmap.setVisibility(View.GONE);
                    finalName.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Turns a 0..1 box into view pixels in three steps. For example, with a 1080 px wide portrait
     * view, left 0.2 and right 0.4 give 216..432; front-lens mirroring gives 648..864; and the
     * portrait factor of 1.3713334 widens it about its centre 756 to roughly 607.9..904.1.
     */
    private RectF mapOutputCoordinates(RectF location) {
        // Step 1: map location to the preview coordinates
        RectF previewLocation = new RectF(
                location.left * pvFinder.getWidth(),
                location.top * pvFinder.getHeight(),
                location.right * pvFinder.getWidth(),
                location.bottom * pvFinder.getHeight());

        // Step 2: compensate for camera sensor orientation and mirroring
        boolean isFrontFacing = lensFacing == CameraSelector.LENS_FACING_FRONT;
        RectF correctedLocation;
        // The front lens preview is mirrored, so x is reflected across the view width, with left
        // and right swapped to keep left smaller.
        if (isFrontFacing) {
            correctedLocation = new RectF(
                    pvFinder.getWidth() - previewLocation.right,
                    previewLocation.top,
                    pvFinder.getWidth() - previewLocation.left,
                    previewLocation.bottom);

        } else {
            correctedLocation = previewLocation;
        }


        // Step 3: compensate for aspect ratio conversion
        float midX = (correctedLocation.left + correctedLocation.right) / 2f;
        float midY = (correctedLocation.top + correctedLocation.bottom) / 2f;
        // The box is scaled about its centre. In portrait, width grows by 1.3713334 and height
        // shrinks to 0.9; in landscape the two factors swap axes.
        return pvFinder.getWidth() < pvFinder.getHeight() ?
                new RectF(
                        midX - 1.3713334f * correctedLocation.width() / 2f,
                        midY - 0.9f * correctedLocation.height() / 2f,
                        midX + 1.3713334f * correctedLocation.width() / 2f,
                        midY + 0.9f * correctedLocation.height() / 2f
                ) :
                new RectF(
                        midX - 0.9f * correctedLocation.width() / 2f,
                        midY - 1.3713334f * correctedLocation.height() / 2f,
                        midX + 0.9f * correctedLocation.width() / 2f,
                        midY + 1.3713334f * correctedLocation.height() / 2f
                );
    }


    /**
     * Crops the box from the bitmap. When the box runs past the right or bottom edge, that side is
     * clamped to the bitmap edge.
     */
    private Bitmap toCropBitmap(Box box, Bitmap bitmap) {
        int left = box.x1;
        // Example: a 720 px wide bitmap with x1=600 and x2=800 has a width of 200, which exceeds
        // the 120 px left, so right becomes 720 and the crop is 120 px wide.
        Rect rect = new Rect(left, box.y1,
                box.x2 - box.x1 > bitmap.getWidth() - left ? bitmap.getWidth() : box.x2,
                box.y2 - box.y1 > bitmap.getHeight() - box.y1 ? bitmap.getHeight() : box.y2);
        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right - rect.left,
                rect.bottom - rect.top);
        return cropBitmap;
    }

    /**
     * Callable from any thread. It dismisses the loading dialog and shows a failure alert whose
     * confirm button closes the activity.
     */
    protected void errorMsg(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.cancel();
                }
                new AlertDialog.Builder(DetectActivity.this)
                        .setTitle("失败")
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DetectActivity.this.finish();
                            }
                        }).show();
            }
        });
    }

    //保存照片到本地
    private void saveJPGFile(Bitmap bmp, String name, String dir) throws IOException {
        // Writes the bitmap as a quality-100 JPEG named name.jpg in dir, creating the directory
        // first. The bitmap is recycled after a successful write, so callers must not use it
        // afterwards.
        File appDir = new File(dir + "/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = name + ".jpg";
        File file = new File(appDir, fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (!bmp.isRecycled()) {
                bmp.recycle(); // 回收bitmap空间
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed write is reported with an alert whose confirm button closes the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(DetectActivity.this)
                            .setTitle("失败")
                            .setMessage("原始保存失败,请检查存储权限是否开启")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DetectActivity.this.finish();
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * 照片获取
     */
    protected void downloadImage(String face, String fk) {
        // Performs blocking network I/O, so it must run off the main thread. An empty or null
        // address stops with an error alert, which also closes the activity.
        if (face == null || face.equals("")) {
            errorMsg("头像地址为空，无法继续执行。");
            return;
        }
        //链接网址
        String urlpath = "";
        try {
            // Every occurrence of Cloudsd.APIURL is removed and the base is prefixed once, so
            // absolute and relative addresses end up with a single base.
            if (face.contains(Cloudsd.APIURL)) {
                // 去除所有后台地址再拼接
                urlpath = face.replaceAll(Cloudsd.APIURL, "");
                urlpath = Cloudsd.APIURL + urlpath;
            } else {
                urlpath = Cloudsd.APIURL + face;
            }

            //网络获取图像
            urlpath += "&token=" + Cloudsd.admintoken + "&adminid=" + Cloudsd.adminid;
            // The token and admin id are appended with '&', after whatever query the address
            // already has.
            URL u = new URL(urlpath);
            URLConnection urlconn = u.openConnection();
            urlconn.setDoInput(true);
            urlconn.connect();
            //转换为bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(urlconn.getInputStream());
            // A null decode result means the response was not a readable image.
            if (bitmap == null) {
                errorMsg("下载失败,请检查存储权限是否开启");
                return;
            }
            try {
                // Registration failures get their own message instead of the network one below.
                addOneFace(bitmap, fk);
            } catch (Exception e) {
                errorMsg("注册失败");
            }
        } catch (Exception e) {
            errorMsg("图像获取失败,请检查网络及后台服务是否正常");
            e.printStackTrace();
        }
    }


    // 注册人脸
    protected void addOneFace(Bitmap bitmap, String name) {

        // Blocks the caller for at least a second, posting UI work with runOnUiThread. A
        // successful registration stores the feature under the given name, where an existing name
        // is overwritten, and then starts the camera.
        if (facelist == null) {
            facelist = new HashMap<>();
        }

        if (dialog == null) {
            dialog = new Utils().getDialog(DetectActivity.this, Z_TYPE.CIRCLE,
                    Color.GRAY);
        }
        dialog.setHintText("loading...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
        try {
            // The one-second pause runs after the dialog show is posted and before feature
            // extraction.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Null means no face was found; addOneFaceTask has already reported it, and that alert
        // also dismisses the dialog.
        float[] feature = addOneFaceTask(bitmap);
        if (feature == null) {// 检测达不到时return
            return;
        }
        // Takes the same lock as calCosineDistance, so a new entry never appears during a
        // comparison pass.
        synchronized (facelist) {
            facelist.put(name, new DBMsg(feature, bitmap));//放进map
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                Toast.makeText(DetectActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
                db_nms.setText("数据库人脸数量：" + facelist.size());

                // The camera is started after every successful registration, not only the first.
                cameraProviderFuture = ProcessCameraProvider.getInstance(DetectActivity.this);
                cameraProviderFuture.addListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cameraProvider = cameraProviderFuture.get();
                            preview = setupPreview();
                            cameraSelector = setupCameraSelector();
                            imageAnalysis = setupImageAnalysis();

                            // Unbinding first lets repeated registrations rebind preview and
                            // analysis without leaving earlier use cases attached.
                            cameraProvider.unbindAll();
                            cameraProvider.bindToLifecycle(
                                    DetectActivity.this,
                                    cameraSelector,
                                    preview,
                                    imageAnalysis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, ContextCompat.getMainExecutor(DetectActivity.this));
            }
        });
    }

    //人脸的最初参照
    private float[] addOneFaceTask(Bitmap bitmap) {
        //检测人脸
        List<Box> boxes = new RetinaFace2().detect(bitmap, 1.0f);
        // Runs detection at full scale on the registration image; no face reports an error and
        // returns null.
        if (boxes.isEmpty()) {
            errorMsg("注册图片中未检测到人脸");
            return null;
        }
        //选择最大的人脸
        Box box = new Box();
        // The comparison starts from a fresh Box, and a detection replaces it only when its area
        // is strictly larger, so the first of equally large faces is kept.
        for (Box tempBox : boxes) {
            if ((tempBox.getX2() - tempBox.getX1()) * (tempBox.getY2() - tempBox.getY1())
                    > (box.getX2() - box.getX1()) * (box.getY2() - box.getY1())) {
                box = tempBox;
            }
        }
        //crop人脸
        Bitmap cropBitmap = box.toCropBitmap(bitmap);
        //关键点调整
        int[] landmarks = new int[10];
        // Landmarks are made relative to the crop in the same 0..4 x and 5..9 y layout as live
        // frames.
        for (int i = 0; i < box.getLandmarks().length; i++) {
            landmarks[i] = (int) box.getLandmarks()[i].x - box.getX1();
            landmarks[i + 5] = (int) box.getLandmarks()[i].y - box.getY1();
        }

        // The feature comes from the crop's RGBA pixels, just as in getFeature, so it can be
        // compared directly with live features.
        return new ArcFace().getFeatureWithWrap2(Utils.getPixelsRGBA(cropBitmap),
                cropBitmap.getWidth(), cropBitmap.getHeight(), landmarks);
    }

    /**
     * Hides the face overlay from any thread by posting to the UI thread.
     */
    private void hideBox() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                box_prediction.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Static, so it is shared by every instance in the process; onCreate sets it after the
     * background setup finishes.
     */
    public static boolean arcLibrary = false;
    //initialize
    abstract void onLibraryLoaded(boolean success);
}

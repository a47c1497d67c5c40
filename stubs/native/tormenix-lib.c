/*
 * Stand-in for libtormenix-lib.so, the native face library DetectActivity loads with
 * System.loadLibrary("tormenix-lib"); its real build and models are not in the repo and can't be
 * had here. The build compiles this empty library for the machine (target/native, on the test
 * JVM's java.library.path) so that the load succeeds; the detection and feature work is done by
 * the Java stand-ins RetinaFace2 and ArcFace (stubs/java/com/tormenix/autoface/face).
 */
int tormenix_lib_stand_in = 1;

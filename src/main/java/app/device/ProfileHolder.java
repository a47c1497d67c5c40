/*
 * Adds to CallbackHolder one static, shared OnuCommandGroup slot named profile.
 */
package app.device;

public class ProfileHolder extends CallbackHolder {

    public static OnuCommandGroup profile;

}

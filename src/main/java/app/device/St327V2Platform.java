package app.device;

/**
 * ST327V2: driven as the ST327 family (see St327Platform).
 */
public class St327V2Platform extends St327Platform {
}

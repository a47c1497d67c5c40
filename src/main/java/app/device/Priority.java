/*
 * Three priority levels whose ordinals run LOW 0, MEDIUM 1, HIGH 2.
 */
package app.device;

public enum Priority
{
    LOW,
    MEDIUM,
    HIGH;

    private Priority()
    {
    }
}

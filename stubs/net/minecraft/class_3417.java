// Stand-in for the game's sounds, named here by their fields; field_15015 is a holder whose comp_349() is the sound.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14709 = new class_3414("field_14709");
    public static final class_3414 field_15008 = new class_3414("field_15008");
    public static final class_3414 field_14701 = new class_3414("field_14701");
    public static final Holder field_15015 = new Holder(new class_3414("field_15015"));

    public record Holder(class_3414 comp_349) {
    }
}

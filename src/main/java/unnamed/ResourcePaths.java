/*
 * Holds resource paths as string arrays looked up by index.
 */
package unnamed;

/**
 * Resource path constants.
 */
public final class ResourcePaths {

   // Sprite image paths (comma-separated for pairs/triples)
   public static final String[] spriteImagePaths = new String[]{"/Butcher.png,/shadow.png", "/Henchman.png,/shadow.png", "/Animated_Objects.png", "/Cross.png,/shadow.png", "/Fox.png,/shadow.png", "/Sloan.png,/shadow.png", "/abattoirObjects.png,/SharedObjects.png", "/zip_45.png", "/chicagoObjects.png,/Train_Vent.png,/Bob_Flakes.png", "/euroObjects.png,/SharedObjects.png,/Train_Vent.png,/Roberto_Flakes.png", "/RDD.png,/shadow.png", "/Car.png"};
   /**
    * Has 12 entries, like spriteImagePaths. Each entry shares its base name with the image entry
    * at the same index.
    */
   public static final String[] packPaths = new String[]{"/Butcher.uspac", "/Henchman.uspac", "/Animated_Objects.uspac", "/Cross.uspac", "/Fox.uspac", "/Sloan.uspac", "/abattoirObjects.uspac", "/zip_45.uspac", "/chicagoObjects.uspac", "/euroObjects.uspac", "/RDD.uspac", "/Car.uspac"};
   /**
    * Holds seven tileset images; the same wall image path sits at indexes 0 and 2.
    */
   public static final String[] tilesetPaths = new String[]{"/abattoir_wall_test.png", "/overlays2.png", "/abattoir_wall_test.png", "/chic_tileset.png", "/euro_tileset.png", "/euro_overlay2.png", "/chic_overlays2.png"};

}

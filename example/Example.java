import com.google.accompanist.drawablepainter.R;

/** A caller of both R classes: prints some of their ids as type/name and value. */
public class Example {
  static void show(String name, int id) {
    System.out.printf("%s 0x%08x%n", name, id);
  }

  public static void main(String[] args) {
    show("color/vector_tint_color", R.color.vector_tint_color);
    show("id/wrapped_composition_tag", R.id.wrapped_composition_tag);
    show("string/close_drawer", R.string.close_drawer);
    show("style/DialogWindowTheme", R.style.DialogWindowTheme);
    show("style/Theme_PlayCore_Transparent",
        com.google.android.play.core.client.R.style.Theme_PlayCore_Transparent);
  }
}

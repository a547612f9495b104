/*
 * Tests the resource ids of two generated R classes by reflection. ids gathers every field of each
 * nested type class into a "type/name" map and asserts the shape of each field along the way.
 * typeBytes derives the single type byte per type from that map. The first test checks each class
 * alone, and the second compares the two.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

/** Checks every id of both R classes, found by reflection. */
public class ResourceIdsTest {
  private static final Class<?>[] BOTH = {
    com.google.accompanist.drawablepainter.R.class, com.google.android.play.core.client.R.class
  };

  /** Each field of each type class of r by "type/name", after checking that it is a public static int of the app. */
  private static Map<String, Integer> ids(Class<?> r) throws IllegalAccessException {
    Map<String, Integer> ids = new HashMap<>();
    for (Class<?> type : r.getDeclaredClasses()) {
      assertTrue(type + " holds no id", type.getDeclaredFields().length > 0);
      for (Field f : type.getDeclaredFields()) {
        String where = type.getSimpleName() + "/" + f.getName();
        int m = f.getModifiers();
        assertTrue(where + " is not public static", Modifier.isPublic(m) && Modifier.isStatic(m));
        assertEquals(where + " is not an int", int.class, f.getType());
        int id = f.getInt(null);
        // The top byte is the package id, so 0x7f0c0001 >>> 24 gives 0x7f; the unsigned shift
        // keeps the sign bit from spreading.
        assertEquals(where + " is not of the app package", 0x7f, id >>> 24);
        ids.put(where, id);
      }
    }
    return ids;
  }

  /** The type byte of each type class of r, which all of its ids share. */
  private static Map<String, Integer> typeBytes(Class<?> r) throws IllegalAccessException {
    Map<String, Integer> bytes = new HashMap<>();
    for (Map.Entry<String, Integer> e : ids(r).entrySet()) {
      String type = e.getKey().substring(0, e.getKey().indexOf('/'));
      // Bits 16 to 23 hold the type byte, so 0x7f0c0001 gives 0x0c.
      int b = (e.getValue() >> 16) & 0xff;
      // getOrDefault returns b for a type not yet seen, so the first id of each type passes and
      // fixes the byte that the later ids must match.
      assertEquals(e.getKey() + " has another type byte than its type", b, (int) bytes.getOrDefault(type, b));
      bytes.put(type, b);
    }
    return bytes;
  }

  @Test
  public void eachRHoldsAppIdsOfOneTypeBytePerTypeAndNoRepeat() throws Exception {
    for (Class<?> r : BOTH) {
      typeBytes(r);
      Map<String, Integer> ids = ids(r);
      // A repeated value shrinks the set below the map size; for example, three names on two ids
      // give 3 against 2.
      assertEquals(r + " repeats an id", ids.size(), new HashSet<>(ids.values()).size());
    }
  }

  @Test
  public void bothRAgreeOnSharedTypesAndShareNoId() throws Exception {
    Map<String, Integer> first = typeBytes(BOTH[0]), second = typeBytes(BOTH[1]);
    Set<String> shared = new HashSet<>(first.keySet());
    shared.retainAll(second.keySet());
    // Without a shared type, the loop below would check nothing.
    assertFalse("the two R classes share no type", shared.isEmpty());
    for (String type : shared) {
      assertEquals(type + " has two type bytes", first.get(type), second.get(type));
    }
    Set<Integer> ids = new HashSet<>(ids(BOTH[0]).values());
    for (Map.Entry<String, Integer> e : ids(BOTH[1]).entrySet()) {
      assertFalse(e.getKey() + " stands in both R classes", ids.contains(e.getValue()));
    }
  }
}

// Stand-in for the monitoring agent's reflection helpers (outside SDK that no registry serves).
package com.welvilio.util2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static void makeAccessible(AccessibleObject[] members) {
        for (AccessibleObject member : members) {
            if (member != null) {
                member.setAccessible(true);
            }
        }
    }

    /**
     * The field of that name declared by the class or one of its superclasses, or null.
     */
    public static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object readField(Field field, Object target) {
        if (field == null || target == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object getFieldValue(Object target, String name) {
        return target == null ? null : readField(findField(target.getClass(), name), target);
    }
}

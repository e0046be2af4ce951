// Stand-in for the monitoring agent's reader of serialized cache files (outside SDK that no registry serves).
package com.welvilio.serialize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public final class SerializationUtil {
    private SerializationUtil() {
    }

    public static Object readObject(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream input = new ObjectInputStream(new FileInputStream(file));
        try {
            return input.readObject();
        } finally {
            input.close();
        }
    }
}

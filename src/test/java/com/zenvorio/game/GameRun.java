package com.zenvorio.game;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The start: runs the game's calls on BaseGameActivity.getSdkManager(), as Unity's C# makes them, and prints what
 * reaches Unity and what each call returns. The calls, separated by ';', each a method name and its arguments, come
 * from the system property "calls" or from the file named by "calls.file".
 */
public class GameRun extends GameTestBase {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls.file");
        String calls = file != null ? new String(Files.readAllBytes(Paths.get(file)), "UTF-8") : System.getProperty("calls", "");
        int printed = print(0);
        for (String call : calls.split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(words[i + 1], method.getParameterTypes()[i]);
            }
            System.out.println("> " + call.trim());
            Object result = method.invoke(sdk, args);
            settle();
            printed = print(printed);
            if (method.getReturnType() != void.class) {
                System.out.println("< " + method.getName() + " returned " + result);
            }
        }
    }

    private Method find(String name, int arity) throws NoSuchMethodException {
        for (Method m : SDKManager.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == arity) {
                return m;
            }
        }
        throw new NoSuchMethodException(name + " with " + arity + " arguments");
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word;
    }

    private static int print(int from) {
        java.util.List<String> lines = unity();
        for (int i = from; i < lines.size(); i++) {
            System.out.println("UnitySendMessage " + lines.get(i));
        }
        return lines.size();
    }
}

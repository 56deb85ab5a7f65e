/*
 * Converts group messages between objects and text and dispatches the ones received. A message is
 * written with Java serialization and encoded as Base64 text, and ConnectionManager frames and
 * sends that text. On receipt, processMessage decodes the text, stamps the sender's MAC address
 * and calls the action registered for the message's type. Deserialization accepts only classes
 * from the businessObjects package and a short list of JDK classes.
 */
package com.alvidor.guitarsongbook.business.bluetooth;

import android.util.Base64;

import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IMessageTypeAction;
import com.alvidor.guitarsongbook.business.businessObjects.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Zabezpečuje serializáciu a deserializáciu správ a ich odovzdanie registrovaným akciám.
 */
public class MessageManager {

    // triedy JDK, z ktorých sa skladá správa a jej obsah (členovia, piesne, návrhy, akordy)
    private static final Set<String> MESSAGE_JDK_CLASSES = new HashSet<>(Arrays.asList(
            "java.lang.Enum", "java.lang.Integer", "java.lang.Number", "java.util.ArrayList", "java.util.HashSet"));

    // mapa typov správ na akcie, ktoré ich spracujú
    private Map<Message.MessageType, IMessageTypeAction> callbacks
            = new EnumMap<Message.MessageType, IMessageTypeAction>(Message.MessageType.class);


    /**
     * Zaregistruje akciu pre typ správy.
     *
     * @param type     typ správy
     * @param callback akcia
     */
    public void registerAction(Message.MessageType type, IMessageTypeAction callback) {
        // There is one action per type; registering a type again replaces the earlier action.
        callbacks.put(type, callback);
    }


    /**
     * Odregistruje akciu pre typ správy.
     *
     * @param type typ správy
     */
    public void unregisterAction(Message.MessageType type) {
        callbacks.remove(type);
    }


    /**
     * Serializuje objekt a vráti ho ako Base64 reťazec.
     *
     * @param object serializovateľný objekt
     * @return Base64 reťazec
     * @throws IOException pri chybe serializácie
     */
    public static String toString(Serializable object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.close();
        // Base64 DEFAULT breaks long output into lines, and decoding with DEFAULT in fromString()
        // accepts those line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }


    /**
     * Deserializuje objekt z Base64 reťazca.
     *
     * @param s Base64 reťazec
     * @return deserializovaný objekt
     * @throws IOException            pri chybe čítania alebo ak dáta obsahujú triedu mimo správy
     * @throws ClassNotFoundException ak trieda objektu nie je známa
     */
    public static Object fromString(String s) throws IOException, ClassNotFoundException {
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(data)) {
            // trieda mimo správy skupiny sa odmietne skôr, než sa vytvorí jej objekt
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // resolveClass runs for each class descriptor before any instance of that class is
                // built. A stream naming any other class therefore fails with
                // InvalidClassException, and no object of that class is constructed.
                if (!desc.getName().startsWith("com.alvidor.guitarsongbook.business.businessObjects.")
                        && !MESSAGE_JDK_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "not part of a group message");
                }
                return super.resolveClass(desc);
            }
        };
        Object o = ois.readObject();
        ois.close();
        return o;
    }


    /**
     * Prevedie prijaté bajty na správu, nastaví odosielateľa a spracuje ju.
     *
     * @param readBuf   prijaté bajty
     * @param size      počet platných bajtov
     * @param senderMac MAC adresa odosielateľa
     */
    public void processMessage(byte[] readBuf, int size, String senderMac) {
        try {
            // Base64 text is plain ASCII, so decoding the bytes with the default charset gives
            // back the same characters. Any failure, including a rejected class or an object that
            // is not a Message, is printed and the message is dropped without calling an action.
            Message msg = (Message) fromString(new String(readBuf, 0, size));
            // The MAC comes from the connection the message arrived on and overwrites any sender
            // value carried inside the message.
            msg.setSenderMAC(senderMac);
            processMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Zavolá akciu registrovanú pre typ správy.
     *
     * @param msg správa
     */
    public void processMessage(Message msg) {
        callbacks.get(msg.getType()).action(msg);
    }

}

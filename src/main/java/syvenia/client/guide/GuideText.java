package syvenia.client.guide;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Line breaking for mixed CJK and latin text: every CJK character is its own break point while
 * latin words break only at spaces, and kinsoku rules are applied — closing / sentence punctuation
 * cannot begin a line and opening brackets cannot end one, so such characters are glued to the
 * neighbouring run.
 */
final class GuideText {
    /**
     * Both lists are checked one UTF-16 char at a time with indexOf, so each entry must be a
     * single BMP char. Closers cover ASCII, CJK and fullwidth forms, plus small kana and the
     * prolonged sound mark.
     */
    private static final String NO_START = "、。,.!?:;、。!?)]}」』】〉》)]}・ー~…%々ぁぃぅぇぉっゃゅょゎァィゥェォッャュョヮヵヶ";
    private static final String NO_END = "([{「『【〈《([{";

    private GuideText() {}

    private static final class Atom {
        final StringBuilder text = new StringBuilder();
        boolean spaceBefore;
    }

    /**
     * Breaks the translated text into lines no wider than maxWidth where that is possible. An atom
     * wider than maxWidth is never split and gets a line of its own.
     */
    static MutableComponent wrap(Font font, String translationKey, int maxWidth) {
        List<Atom> atoms = atomize(Component.translatable(translationKey).getString());
        glue(atoms);
        return Component.literal(String.join("\n", fill(atoms, font, maxWidth)));
    }

    private static List<Atom> atomize(String paragraph) {
        List<Atom> atoms = new ArrayList<>();
        Atom current = null;
        boolean pendingSpace = false;
        int i = 0;
        while (i < paragraph.length()) {
            int cp = paragraph.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == ' ') {
                pendingSpace = true;
                // A space ends the current latin atom. A run of spaces collapses into a single
                // spaceBefore flag on the next atom.
                current = null;
                continue;
            }
            // CJK breaks around itself; latin starts a new atom only after a break
            if (isCjk(cp) || current == null) {
                current = new Atom();
                current.spaceBefore = pendingSpace;
                pendingSpace = false;
                atoms.add(current);
            }
            current.text.appendCodePoint(cp);
            if (isCjk(cp)) {
                current = null;
            }
        }
        return atoms;
    }

    private static void glue(List<Atom> atoms) {
        // i advances only when nothing is merged, so a chain of closers all glue onto one atom.
        // For example the atoms "文", "。", "」" become the single atom "文。」".
        for (int i = 1; i < atoms.size(); ) {
            Atom prev = atoms.get(i - 1);
            Atom atom = atoms.get(i);
            boolean closer = NO_START.indexOf(atom.text.charAt(0)) >= 0;
            boolean opener = NO_END.indexOf(prev.text.charAt(prev.text.length() - 1)) >= 0;
            // An explicit space keeps the break even where kinsoku would forbid it.
            if (atom.spaceBefore || !(closer || opener)) {
                i++;
            } else {
                prev.text.append(atom.text);
                atoms.remove(i);
            }
        }
    }

    private static List<String> fill(List<Atom> atoms, Font font, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lineWidth = 0;
        int space = font.width(" ");
        for (Atom atom : atoms) {
            String text = atom.text.toString();
            int width = font.width(text);
            boolean sep = !line.isEmpty() && atom.spaceBefore;
            int add = width + (sep ? space : 0);
            // The first atom of a line is always placed, even if it overflows. A wrapped atom
            // starts its new line without its separating space.
            if (!line.isEmpty() && lineWidth + add > maxWidth) {
                lines.add(line.toString());
                line = new StringBuilder(text);
                lineWidth = width;
                continue;
            }
            if (sep) line.append(' ');
            line.append(text);
            lineWidth += add;
        }
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }

    private static boolean isCjk(int cp) {
        return cp >= 0x3000 && cp <= 0x9FFF            // CJK + kana + punctuation
                || cp >= 0xF900 && cp <= 0xFAFF        // CJK compatibility
                || cp >= 0xFF00 && cp <= 0xFFEF;       // fullwidth forms
    }
}

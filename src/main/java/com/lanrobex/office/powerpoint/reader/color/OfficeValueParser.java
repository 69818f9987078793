/*
 * Static helpers that turn the short attribute tokens of PowerPoint's XML formats into this
 * library's enum values, build or directly evaluate shape guide formulas, and copy font details
 * from a TextBodyInfo into a RecordWriter. No method keeps state between calls. The only shared
 * member is the compiled INTEGER_PATTERN, which parseFormulaOperand uses to tell numeric literals
 * from guide names. parseFormula splits a formula string on single spaces, picks the node class
 * from the first token and hands each remaining token to parseFormulaOperand; evaluateFormula
 * instead takes already split, all-numeric tokens and returns a double at once. Unknown input is
 * handled per method: some lookups return null, some fall back to a fixed default, and
 * parseTextVerticalTypeStrict, parseColorTransform, parsePatternType, evaluateFormula and
 * parseFormula throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.reader.color;

import com.lanrobex.office.powerpoint.document.ThemeColorSlot;
import com.lanrobex.office.powerpoint.document.layout.SlideLayoutType;
import com.lanrobex.office.powerpoint.document.settings.display.ColorMode;
import com.lanrobex.office.powerpoint.drawingml.TextBodyInfo;
import com.lanrobex.office.powerpoint.geometry.ColorTransform;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaAbs;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaAddSub;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaAtan2;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaCat2;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaConditional;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaConstant;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaConstantOperand;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaCos;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaDivide;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaExpression;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaLiteral;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaMax;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaMin;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaMod;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaMultiply;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaNode;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaPin;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaReference;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaSat2;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaSin;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaSqrt;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaTan;
import com.lanrobex.office.powerpoint.property.CStringRecord;
import com.lanrobex.office.powerpoint.property.EnumRecordValue;
import com.lanrobex.office.powerpoint.property.IntRecordValue;
import com.lanrobex.office.powerpoint.property.RecordWriter;
import com.lanrobex.office.powerpoint.property.TabAlignment;
import com.lanrobex.office.powerpoint.property.Utf16StringRecord;
import com.lanrobex.office.powerpoint.property.types.AutoNumberScheme;
import com.lanrobex.office.powerpoint.property.types.FillSize;
import com.lanrobex.office.powerpoint.property.types.LineDash;
import com.lanrobex.office.powerpoint.property.types.PaperSize;
import com.lanrobex.office.powerpoint.property.types.PatternType;
import com.lanrobex.office.powerpoint.property.types.PlaceholderType;
import com.lanrobex.office.powerpoint.property.types.PresetColor;
import com.lanrobex.office.powerpoint.property.types.ShapeType;
import com.lanrobex.office.powerpoint.property.types.TextAlignment;
import com.lanrobex.office.powerpoint.property.types.TextAnchor;
import com.lanrobex.office.powerpoint.property.types.TextBaseline;
import com.lanrobex.office.powerpoint.property.types.TextCaps;
import com.lanrobex.office.powerpoint.property.types.TextOverflow;
import com.lanrobex.office.powerpoint.property.types.TextStrike;
import com.lanrobex.office.powerpoint.property.types.TextVerticalType;
import com.lanrobex.office.powerpoint.property.types.VerticalCharMode;
import com.lanrobex.office.powerpoint.property.types.ViewType;

import java.util.regex.Pattern;

/**
 * PPTX文件中预定义值的解析。
 *
 */
public final class OfficeValueParser {

    /**
     * Evaluates one guide formula whose tokens are already split. ln[0] names the operator and
     * every following token must be a number in Double.parseDouble syntax; names such as "w" or
     * guide references are not resolved here and make parseDouble throw NumberFormatException.
     * Operators read one to three arguments from ln[1] onward. Extra tokens are ignored and
     * missing ones raise ArrayIndexOutOfBoundsException. An empty array fails at ln[0], while a
     * null or unrecognised operator reaches the final RuntimeException. Angle tokens are handed
     * straight to Math, which works in radians.
     */
    public static double evaluateFormula(String[] ln) {
        if ("*/".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            return p1 * p2 / p3;
        } else if ("+-".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            return p1 + p2 - p3;
        } else if ("+/".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            return (p1 + p2) / p3;
        } else if ("?:".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            return (p1 > 0) ? p2 : p3;
        } else if ("abs".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            return Math.abs(p1);
        } else if ("at2".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            return Math.atan2(p2, p1);
        } else if ("cat2".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            double xy = Math.atan2(p3, p2);
            return p1 * Math.cos(xy);
        } else if ("cos".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            return p1 * Math.cos(p2);
        } else if ("max".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            return Math.max(p1, p2);
        } else if ("min".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            return Math.min(p1, p2);
        } else if ("mod".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            return Math.sqrt(p1 * p1 + p2 * p2 + p3 * p3);
        } else if ("pin".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            return p2 < p1 ? p1 : (p2 > p3 ? p3 : p2);
        } else if ("sat2".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            double p3 = Double.parseDouble(ln[3]);
            double xy = Math.atan2(p3, p2);
            return p1 * Math.sin(xy);
        } else if ("sin".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            return p1 * Math.sin(p2);
        } else if ("sqrt".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            return Math.sqrt(p1);
        } else if ("tan".equals(ln[0])) {
            double p1 = Double.parseDouble(ln[1]);
            double p2 = Double.parseDouble(ln[2]);
            return p1 * Math.tan(p2);
        } else if ("val".equals(ln[0])) {
            return Double.parseDouble(ln[1]);
        } else {
            // Operator matching is exact and case-sensitive, so "MAX" or "Val" also ends here.
            throw new RuntimeException("Illeagal Command.");
        }
    }

    /**
     * Used with matches(), so the whole token must be an optional minus sign followed by digits:
     * "-12" and "007" qualify, while "+5", "1.5", "1e3" and the empty string do not, and
     * parseFormulaOperand then treats them as guide references.
     */
    private final static Pattern INTEGER_PATTERN = Pattern.compile("-?\\d+");

    /**
     * Recognises the same seven tokens as parseTextVerticalType, but anything else, null included,
     * throws a RuntimeException where the lenient version falls back to Horizontal. Matching is
     * exact and case-sensitive, so "Vert" is rejected.
     */
    public static TextVerticalType parseTextVerticalTypeStrict(String value) {
        if ("eaVert".equals(value)) {
            return TextVerticalType.EastAsianVertical;
        } else if ("horz".equals(value)) {
            return TextVerticalType.Horizontal;
        } else if ("mongolianVert".equals(value)) {
            return TextVerticalType.MongolianVerticl;
        } else if ("vert".equals(value)) {
            return TextVerticalType.Vertical;
        } else if ("vert270".equals(value)) {
            return TextVerticalType.Vertical270;
        } else if ("wordArtVert".equals(value)) {
            return TextVerticalType.WordArtVertical;
        } else if ("wordArtVertRtl".equals(value)) {
            return TextVerticalType.WordArtVerticalRightToLeft;
        } else {
            // The message carries the rejected value; a null argument appears as the text "null"
            // through string concatenation.
            throw new RuntimeException("Illgal Direction Type :" + value);
        }
    }

    /**
     * Copies the set font fields of tb into sr as numbered properties: typeface to 1701, panose to
     * 1703, the two values decoded from pitchFamily to 1704 and 1705, and charset to 1702. A null
     * string or a zero number counts as unset and writes nothing. sr is only used when some field
     * is set, so an all-empty tb leaves it untouched, while tb itself is read at once and must not
     * be null.
     */
    public static void writeTextBodyInfo(TextBodyInfo tb, RecordWriter sr) {
        // The typeface goes out as a CStringRecord; panose below is wrapped in a Utf16StringRecord
        // instead.
        if (tb.typeface != null) {
            sr.setProperty(1701, new CStringRecord(tb.typeface));
        }
        if (tb.panose != null) {
            sr.setProperty(1703, new Utf16StringRecord(tb.panose));
        }
        // A zero pitchFamily skips 1704 and 1705 together, while any non-zero value writes both,
        // even when one decoded part comes out as DEFAULT or 0.
        if (tb.pitchFamily != 0) {
            // 低两位与第4至7位分别编码两个类型值
            byte f = (byte) tb.pitchFamily;
            // Bits 0 and 1 give a value from 0 to 3. Only 1 and 2 have their own modes, so 0 and 3
            // both become DEFAULT. Example: pitchFamily 0x31 gives 1, FIXED.
            int horizontalType = f & 0x03;
            VerticalCharMode hct = horizontalType == 0x01 ?
                    VerticalCharMode.FIXED :
                    (horizontalType == 0x02 ? VerticalCharMode.VARIABLE : VerticalCharMode.DEFAULT);
            // The mask 0x0F << 4 is 0xF0 and keeps bits 4 to 7. Example: pitchFamily 0x12 gives
            // horizontalType 2 (VARIABLE) and verticalType 0x10, which the switch shifts down to
            // 1.
            int verticalType = f & (0x0F << 4);
            // After the shift the nibble ranges from 0 to 15. Values 1 to 5 pass through unchanged
            // and 0 or 6 to 15 collapse to 0: pitchFamily 0x51 gives vct 5, while 0x61 gives 0.
            int vct;
            switch (verticalType >> 4) {
                case 0x01:
                    vct = 1;
                    break;
                case 0x02:
                    vct = 2;
                    break;
                case 0x03:
                    vct = 3;
                    break;
                case 0x04:
                    vct = 4;
                    break;
                case 0x05:
                    vct = 5;
                    break;
                default:
                    vct = 0;
            }

            // hct is written as an enum-valued record and vct as a plain integer record, under
            // consecutive property numbers.
            sr.setProperty(1704, EnumRecordValue.valueOf(hct));
            sr.setProperty(1705, IntRecordValue.valueOf(vct));
        }

        // As with pitchFamily, zero is the unset marker here, so only a non-zero charset reaches
        // property 1702.
        if (tb.charset != 0) {
            sr.setProperty(1702, IntRecordValue.valueOf(tb.charset));
        }
    }

    /**
     * Builds an unevaluated formula tree from a guide formula string. The first token picks the
     * node class and each following token becomes an operand through parseFormulaOperand, so named
     * constants, integer literals and guide references may be mixed. Splitting is on a single
     * space, so doubled spaces produce empty tokens that become references to an empty name, and a
     * leading space leaves an empty operator that ends in the RuntimeException. Too few tokens
     * raise ArrayIndexOutOfBoundsException, and a null fmla a NullPointerException.
     */
    public static FormulaExpression parseFormula(String fmla) {
        String[] ln = fmla.split(" ");
        if ("*/".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaMultiply(p1, p2, p3);
        } else if ("+-".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaAddSub(p1, p2, p3);
        } else if ("+/".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaDivide(p1, p2, p3);
        } else if ("?:".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaConditional(p1, p2, p3);
        } else if ("abs".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            return new FormulaAbs(p1);
        } else if ("at2".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            return new FormulaAtan2(p1, p2);
        } else if ("cat2".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaCat2(p1, p2, p3);
        } else if ("cos".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            return new FormulaCos(p1, p2);
        } else if ("max".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            return new FormulaMax(p1, p2);
        } else if ("min".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            return new FormulaMin(p1, p2);
        } else if ("mod".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaMod(p1, p2, p3);
        } else if ("pin".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaPin(p1, p2, p3);
        } else if ("sat2".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            FormulaNode p3 = parseFormulaOperand(ln[3]);
            return new FormulaSat2(p1, p2, p3);
        } else if ("sin".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            return new FormulaSin(p1, p2);
        } else if ("sqrt".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            return new FormulaSqrt(p1);
        } else if ("tan".equals(ln[0])) {
            FormulaNode p1 = parseFormulaOperand(ln[1]);
            FormulaNode p2 = parseFormulaOperand(ln[2]);
            return new FormulaTan(p1, p2);
        } else if ("val".equals(ln[0])) {
            return new FormulaLiteral(Double.parseDouble(ln[1]));
        } else {
            // Operator tokens are case-sensitive; "VAL 1" or an empty first token from a leading
            // space ends here.
            throw new RuntimeException("Illegal Commands");
        }
    }

    /**
     * Maps the six transform tokens to ColorTransform constants. Any other value, including null
     * or a different letter case such as "Darken", throws a RuntimeException instead of returning
     * a default.
     */
    public static ColorTransform parseColorTransform(String typeName) {
        if ("darken".equals(typeName)) {
            return ColorTransform.Darken;
        } else if ("darkenLess".equals(typeName)) {
            return ColorTransform.DarkenLess;
        } else if ("lighten".equals(typeName)) {
            return ColorTransform.Lighten;
        } else if ("lightenLess".equals(typeName)) {
            return ColorTransform.LightenLess;
        } else if ("none".equals(typeName)) {
            return ColorTransform.None;
        } else if ("norm".equals(typeName)) {
            return ColorTransform.Norm;
        } else {
            throw new RuntimeException("Such type isn't defined");
        }
    }

    /**
     * Classifies one operand token in a fixed order: first against the list of built-in names,
     * then as a whole-token integer via INTEGER_PATTERN, and otherwise as a reference to another
     * guide by name. Because names are checked first, a guide called "w" or "hc" is always read as
     * the built-in constant. A null token matches no name and then makes Pattern.matcher throw a
     * NullPointerException.
     */
    public static FormulaNode parseFormulaOperand(String value) {
        // Stays null when no name matches, which is what sends the token on to the literal and
        // reference checks at the end.
        FormulaConstant constant;
        // Names such as "3cd4" begin with a digit, but INTEGER_PATTERN needs the whole token to be
        // digits, so without this list they would become references, not numbers.
        if ("3cd4".equals(value)) {
            constant = FormulaConstant._3cd4;
        } else if ("3cd8".equals(value)) {
            constant = FormulaConstant._3cd8;
        } else if ("5cd8".equals(value)) {
            constant = FormulaConstant._5cd8;
        } else if ("7cd8".equals(value)) {
            constant = FormulaConstant._7cd8;
        } else if ("b".equals(value)) {
            constant = FormulaConstant._b;
        } else if ("cd2".equals(value)) {
            constant = FormulaConstant._cd2;
        } else if ("cd4".equals(value)) {
            constant = FormulaConstant._cd4;
        } else if ("cd8".equals(value)) {
            constant = FormulaConstant._cd8;
        } else if ("h".equals(value)) {
            constant = FormulaConstant._h;
        } else if ("hc".equals(value)) {
            constant = FormulaConstant._hc;
        } else if ("hd2".equals(value)) {
            constant = FormulaConstant._hd2;
        } else if ("hd4".equals(value)) {
            constant = FormulaConstant._hd4;
        } else if ("hd5".equals(value)) {
            constant = FormulaConstant._hd5;
        } else if ("hd6".equals(value)) {
            constant = FormulaConstant._hd6;
        } else if ("hd8".equals(value)) {
            constant = FormulaConstant._hd8;
        } else if ("l".equals(value)) {
            constant = FormulaConstant._l;
        } else if ("ls".equals(value)) {
            constant = FormulaConstant._ls;
        } else if ("r".equals(value)) {
            constant = FormulaConstant._r;
        } else if ("ss".equals(value)) {
            constant = FormulaConstant._ss;
        } else if ("ssd2".equals(value)) {
            constant = FormulaConstant._ssd2;
        } else if ("ssd4".equals(value)) {
            constant = FormulaConstant._ssd4;
        } else if ("ssd6".equals(value)) {
            constant = FormulaConstant._ssd6;
        } else if ("ssd8".equals(value)) {
            constant = FormulaConstant._ssd8;
        } else if ("t".equals(value)) {
            constant = FormulaConstant._t;
        } else if ("vc".equals(value)) {
            constant = FormulaConstant._vc;
        } else if ("w".equals(value)) {
            constant = FormulaConstant._w;
        } else if ("wd2".equals(value)) {
            constant = FormulaConstant._wd2;
        } else if ("wd4".equals(value)) {
            constant = FormulaConstant._wd4;
        } else if ("wd5".equals(value)) {
            constant = FormulaConstant._wd5;
        } else if ("wd6".equals(value)) {
            constant = FormulaConstant._wd6;
        } else if ("wd8".equals(value)) {
            // Each test compares the whole string, so "wd10" is not caught by the shorter "w"
            // branch above; the order of this chain does not affect the result.
            constant = FormulaConstant._wd8;
        } else if ("wd10".equals(value)) {
            constant = FormulaConstant._wd10;
        } else {
            constant = null;
        }

        // Example: "hd2" gives a FormulaConstantOperand, "-5" a literal -5.0, "adj1" a
        // FormulaReference, and "2.5", failing the integer pattern, also a FormulaReference.
        if (constant != null) {
            return new FormulaConstantOperand(constant);
        } else if (INTEGER_PATTERN.matcher(value).matches()) {
            // INTEGER_PATTERN has just accepted the token, so this parse cannot fail; it stores
            // the integer as a double.
            return new FormulaLiteral(Double.parseDouble(value));
        } else {
            return new FormulaReference(value);
        }
    }

    /**
     * Looks up a named preset colour by its exact, case-sensitive token and returns null for
     * anything unknown, so callers must check the result; "Blue" or "BLUE" give null. Tokens with
     * the dk, lt and med prefixes map to constants with the prefix written out, e.g. "dkBlue" to
     * DarkBlue, "ltGray" to LightGray and "medPurple" to MediumPurple.
     */
    public static PresetColor parsePresetColor(String presetColor) {
        if ("aliceBlue".equals(presetColor)) {
            return PresetColor.AliceBlue;
        } else if ("antiqueWhite".equals(presetColor)) {
            return PresetColor.AntiqueWhite;
        } else if ("aqua".equals(presetColor)) {
            return PresetColor.Aqua;
        } else if ("aquamarine".equals(presetColor)) {
            return PresetColor.Aquamarine;
        } else if ("azure".equals(presetColor)) {
            return PresetColor.Azure;
        } else if ("beige".equals(presetColor)) {
            return PresetColor.Beige;
        } else if ("bisque".equals(presetColor)) {
            return PresetColor.Bisque;
        } else if ("black".equals(presetColor)) {
            return PresetColor.Black;
        } else if ("blanchedAlmond".equals(presetColor)) {
            return PresetColor.BlanchedAlmond;
        } else if ("blue".equals(presetColor)) {
            return PresetColor.Blue;
        } else if ("blueViolet".equals(presetColor)) {
            return PresetColor.BlueViolet;
        } else if ("brown".equals(presetColor)) {
            return PresetColor.Brown;
        } else if ("burlyWood".equals(presetColor)) {
            return PresetColor.BurlyWood;
        } else if ("cadetBlue".equals(presetColor)) {
            return PresetColor.CadetBlue;
        } else if ("chartreuse".equals(presetColor)) {
            return PresetColor.Chartreuse;
        } else if ("chocolate".equals(presetColor)) {
            return PresetColor.Chocolate;
        } else if ("coral".equals(presetColor)) {
            return PresetColor.Coral;
        } else if ("cornflowerBlue".equals(presetColor)) {
            return PresetColor.CornflowerBlue;
        } else if ("cornsilk".equals(presetColor)) {
            return PresetColor.Cornsilk;
        } else if ("crimson".equals(presetColor)) {
            return PresetColor.Crimson;
        } else if ("cyan".equals(presetColor)) {
            return PresetColor.Cyan;
        } else if ("deepPink".equals(presetColor)) {
            return PresetColor.DeepPink;
        } else if ("deepSkyBlue".equals(presetColor)) {
            return PresetColor.DeepSkyBlue;
        } else if ("dimGray".equals(presetColor)) {
            return PresetColor.DimGray;
        } else if ("dkBlue".equals(presetColor)) {
            return PresetColor.DarkBlue;
        } else if ("dkCyan".equals(presetColor)) {
            return PresetColor.DarkCyan;
        } else if ("dkGoldenrod".equals(presetColor)) {
            return PresetColor.DarkGoldenrod;
        } else if ("dkGray".equals(presetColor)) {
            return PresetColor.DarkGray;
        } else if ("dkGreen".equals(presetColor)) {
            return PresetColor.DarkGreen;
        } else if ("dkKhaki".equals(presetColor)) {
            return PresetColor.DarkKhaki;
        } else if ("dkMagenta".equals(presetColor)) {
            return PresetColor.DarkMagenta;
        } else if ("dkOliveGreen".equals(presetColor)) {
            return PresetColor.DarkOliveGreen;
        } else if ("dkOrange".equals(presetColor)) {
            return PresetColor.DarkOrange;
        } else if ("dkOrchid".equals(presetColor)) {
            return PresetColor.DarkOrchid;
        } else if ("dkRed".equals(presetColor)) {
            return PresetColor.DarkRed;
        } else if ("dkSalmon".equals(presetColor)) {
            return PresetColor.DarkSalmon;
        } else if ("dkSeaGreen".equals(presetColor)) {
            return PresetColor.DarkSeaGreen;
        } else if ("dkSlateBlue".equals(presetColor)) {
            return PresetColor.DarkSlateBlue;
        } else if ("dkSlateGray".equals(presetColor)) {
            return PresetColor.DarkSlateGray;
        } else if ("dkTurquoise".equals(presetColor)) {
            return PresetColor.DarkTurquoise;
        } else if ("dkViolet".equals(presetColor)) {
            return PresetColor.DarkViolet;
        } else if ("dodgerBlue".equals(presetColor)) {
            return PresetColor.DodgerBlue;
        } else if ("firebrick".equals(presetColor)) {
            return PresetColor.Firebrick;
        } else if ("floralWhite".equals(presetColor)) {
            return PresetColor.FloralWhite;
        } else if ("forestGreen".equals(presetColor)) {
            return PresetColor.ForestGreen;
        } else if ("fuchsia".equals(presetColor)) {
            return PresetColor.Fuchsia;
        } else if ("gainsboro".equals(presetColor)) {
            return PresetColor.Gainsboro;
        } else if ("ghostWhite".equals(presetColor)) {
            return PresetColor.GhostWhite;
        } else if ("gold".equals(presetColor)) {
            return PresetColor.Gold;
        } else if ("goldenrod".equals(presetColor)) {
            return PresetColor.Goldenrod;
        } else if ("gray".equals(presetColor)) {
            return PresetColor.Gray;
        } else if ("green".equals(presetColor)) {
            return PresetColor.Green;
        } else if ("greenYellow".equals(presetColor)) {
            return PresetColor.GreenYellow;
        } else if ("honeydew".equals(presetColor)) {
            return PresetColor.Honeydew;
        } else if ("hotPink".equals(presetColor)) {
            return PresetColor.HotPink;
        } else if ("indianRed".equals(presetColor)) {
            return PresetColor.IndianRed;
        } else if ("indigo".equals(presetColor)) {
            return PresetColor.Indigo;
        } else if ("ivory".equals(presetColor)) {
            return PresetColor.Ivory;
        } else if ("khaki".equals(presetColor)) {
            return PresetColor.Khaki;
        } else if ("lavender".equals(presetColor)) {
            return PresetColor.Lavender;
        } else if ("lavenderBlush".equals(presetColor)) {
            return PresetColor.LavenderBlush;
        } else if ("lawnGreen".equals(presetColor)) {
            return PresetColor.LawnGreen;
        } else if ("lemonChiffon".equals(presetColor)) {
            return PresetColor.LemonChiffon;
        } else if ("lime".equals(presetColor)) {
            return PresetColor.Lime;
        } else if ("limeGreen".equals(presetColor)) {
            return PresetColor.LimeGreen;
        } else if ("linen".equals(presetColor)) {
            return PresetColor.Linen;
        } else if ("ltBlue".equals(presetColor)) {
            return PresetColor.LightBlue;
        } else if ("ltCoral".equals(presetColor)) {
            return PresetColor.LightCoral;
        } else if ("ltCyan".equals(presetColor)) {
            return PresetColor.LightCyan;
        } else if ("ltGoldenrodYellow".equals(presetColor)) {
            return PresetColor.LightGoldenrodYellow;
        } else if ("ltGray".equals(presetColor)) {
            return PresetColor.LightGray;
        } else if ("ltGreen".equals(presetColor)) {
            return PresetColor.LightGreen;
        } else if ("ltPink".equals(presetColor)) {
            return PresetColor.LightPink;
        } else if ("ltSalmon".equals(presetColor)) {
            return PresetColor.LightSalmon;
        } else if ("ltSeaGreen".equals(presetColor)) {
            return PresetColor.LightSeaGreen;
        } else if ("ltSkyBlue".equals(presetColor)) {
            return PresetColor.LightSkyBlue;
        } else if ("ltSlateGray".equals(presetColor)) {
            return PresetColor.LightSlateGray;
        } else if ("ltSteelBlue".equals(presetColor)) {
            return PresetColor.LightSteelBlue;
        } else if ("ltYellow".equals(presetColor)) {
            return PresetColor.LightYellow;
        } else if ("magenta".equals(presetColor)) {
            return PresetColor.Magenta;
        } else if ("maroon".equals(presetColor)) {
            return PresetColor.Maroon;
        } else if ("medAquamarine".equals(presetColor)) {
            return PresetColor.MediumAquamarine;
        } else if ("medBlue".equals(presetColor)) {
            return PresetColor.MediumBlue;
        } else if ("medOrchid".equals(presetColor)) {
            return PresetColor.MediumOrchid;
        } else if ("medPurple".equals(presetColor)) {
            return PresetColor.MediumPurple;
        } else if ("medSeaGreen".equals(presetColor)) {
            return PresetColor.MediumSeaGreen;
        } else if ("medSlateBlue".equals(presetColor)) {
            return PresetColor.MediumSlateBlue;
        } else if ("medSpringGreen".equals(presetColor)) {
            return PresetColor.MediumSpringGreen;
        } else if ("medTurquoise".equals(presetColor)) {
            return PresetColor.MediumTurquoise;
        } else if ("medVioletRed".equals(presetColor)) {
            return PresetColor.MediumVioletRed;
        } else if ("midnightBlue".equals(presetColor)) {
            return PresetColor.MidnightBlue;
        } else if ("mintCream".equals(presetColor)) {
            return PresetColor.MintCream;
        } else if ("mistyRose".equals(presetColor)) {
            return PresetColor.MistyRose;
        } else if ("moccasin".equals(presetColor)) {
            return PresetColor.Moccasin;
        } else if ("navajoWhite".equals(presetColor)) {
            return PresetColor.NavajoWhite;
        } else if ("navy".equals(presetColor)) {
            return PresetColor.Navy;
        } else if ("oldLace".equals(presetColor)) {
            return PresetColor.OldLace;
        } else if ("olive".equals(presetColor)) {
            return PresetColor.Olive;
        } else if ("oliveDrab".equals(presetColor)) {
            return PresetColor.OliveDrab;
        } else if ("orange".equals(presetColor)) {
            return PresetColor.Orange;
        } else if ("orangeRed".equals(presetColor)) {
            return PresetColor.OrangeRed;
        } else if ("orchid".equals(presetColor)) {
            return PresetColor.Orchid;
        } else if ("paleGoldenrod".equals(presetColor)) {
            return PresetColor.PaleGoldenrod;
        } else if ("paleGreen".equals(presetColor)) {
            return PresetColor.PaleGreen;
        } else if ("paleTurquoise".equals(presetColor)) {
            return PresetColor.PaleTurquoise;
        } else if ("paleVioletRed".equals(presetColor)) {
            return PresetColor.PaleVioletRed;
        } else if ("papayaWhip".equals(presetColor)) {
            return PresetColor.PapayaWhip;
        } else if ("peachPuff".equals(presetColor)) {
            return PresetColor.PeachPuff;
        } else if ("peru".equals(presetColor)) {
            return PresetColor.Peru;
        } else if ("pink".equals(presetColor)) {
            return PresetColor.Pink;
        } else if ("plum".equals(presetColor)) {
            return PresetColor.Plum;
        } else if ("powderBlue".equals(presetColor)) {
            return PresetColor.PowderBlue;
        } else if ("purple".equals(presetColor)) {
            return PresetColor.Purple;
        } else if ("red".equals(presetColor)) {
            return PresetColor.Red;
        } else if ("rosyBrown".equals(presetColor)) {
            return PresetColor.RosyBrown;
        } else if ("royalBlue".equals(presetColor)) {
            return PresetColor.RoyalBlue;
        } else if ("saddleBrown".equals(presetColor)) {
            return PresetColor.SaddleBrown;
        } else if ("salmon".equals(presetColor)) {
            return PresetColor.Salmon;
        } else if ("sandyBrown".equals(presetColor)) {
            return PresetColor.SandyBrown;
        } else if ("seaGreen".equals(presetColor)) {
            return PresetColor.SeaGreen;
        } else if ("seaShell".equals(presetColor)) {
            return PresetColor.SeaShell;
        } else if ("sienna".equals(presetColor)) {
            return PresetColor.Sienna;
        } else if ("silver".equals(presetColor)) {
            return PresetColor.Silver;
        } else if ("skyBlue".equals(presetColor)) {
            return PresetColor.SkyBlue;
        } else if ("slateBlue".equals(presetColor)) {
            return PresetColor.SlateBlue;
        } else if ("slateGray".equals(presetColor)) {
            return PresetColor.SlateGray;
        } else if ("snow".equals(presetColor)) {
            return PresetColor.Snow;
        } else if ("springGreen".equals(presetColor)) {
            return PresetColor.SpringGreen;
        } else if ("steelBlue".equals(presetColor)) {
            return PresetColor.SteelBlue;
        } else if ("tan".equals(presetColor)) {
            return PresetColor.Tan;
        } else if ("teal".equals(presetColor)) {
            return PresetColor.Teal;
        } else if ("thistle".equals(presetColor)) {
            return PresetColor.Thistle;
        } else if ("tomato".equals(presetColor)) {
            return PresetColor.Tomato;
        } else if ("turquoise".equals(presetColor)) {
            return PresetColor.Turquoise;
        } else if ("violet".equals(presetColor)) {
            return PresetColor.Violet;
        } else if ("wheat".equals(presetColor)) {
            return PresetColor.Wheat;
        } else if ("white".equals(presetColor)) {
            return PresetColor.White;
        } else if ("whiteSmoke".equals(presetColor)) {
            return PresetColor.WhiteSmoke;
        } else if ("yellow".equals(presetColor)) {
            return PresetColor.Yellow;
        } else if ("yellowGreen".equals(presetColor)) {
            return PresetColor.YellowGreen;
        } else {
            // Null covers both unknown tokens and a null argument; every equals call above is made
            // on a literal, so a null presetColor never throws.
            return null;
        }

    }

    /**
     * Only "circle", "rect" and "shape" are recognised, with "rect" mapping to Rectangle; every
     * other value and null give null.
     */
    public static ShapeType parseShapeType(String shapeName) {
        if ("circle".equals(shapeName)) {
            return ShapeType.Circle;
        } else if ("rect".equals(shapeName)) {
            return ShapeType.Rectangle;
        } else if ("shape".equals(shapeName)) {
            return ShapeType.Shape;
        } else {
            return null;
        }
    }

    /**
     * Maps sixteen placeholder tokens; "ctrTitle" gives CenteredTitle, separate from "title", and
     * "sldImg" and "sldNum" give SlideImage and SlideNumber. Unknown and null input return null
     * rather than a default placeholder kind.
     */
    public static PlaceholderType parsePlaceholderType(String typeName) {
        if ("body".equals(typeName)) {
            return PlaceholderType.Body;
        } else if ("chart".equals(typeName)) {
            return PlaceholderType.Chart;
        } else if ("clipArt".equals(typeName)) {
            return PlaceholderType.ClipArt;
        } else if ("ctrTitle".equals(typeName)) {
            return PlaceholderType.CenteredTitle;
        } else if ("dgm".equals(typeName)) {
            return PlaceholderType.Diagram;
        } else if ("dt".equals(typeName)) {
            return PlaceholderType.DateTime;
        } else if ("ftr".equals(typeName)) {
            return PlaceholderType.Footer;
        } else if ("hdr".equals(typeName)) {
            return PlaceholderType.Header;
        } else if ("media".equals(typeName)) {
            return PlaceholderType.Media;
        } else if ("obj".equals(typeName)) {
            return PlaceholderType.Object;
        } else if ("pic".equals(typeName)) {
            return PlaceholderType.Picture;
        } else if ("sldImg".equals(typeName)) {
            return PlaceholderType.SlideImage;
        } else if ("sldNum".equals(typeName)) {
            return PlaceholderType.SlideNumber;
        } else if ("subTitle".equals(typeName)) {
            return PlaceholderType.Subtitle;
        } else if ("tbl".equals(typeName)) {
            return PlaceholderType.Table;
        } else if ("title".equals(typeName)) {
            return PlaceholderType.Title;
        } else {
            // Callers get null for an unrecognised placeholder type, so any field that stores this
            // result can hold null.
            return null;
        }
    }

    /**
     * Returns true for exactly "vert". "horz", null and every other value, including "vert270" and
     * "eaVert", give false, so this is narrower than parseTextVerticalType, which treats those as
     * distinct vertical kinds.
     */
    public static boolean isVerticalDirection(String text) {
        if ("horz".equals(text)) {
            return false;
        } else if ("vert".equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the three size tokens "full", "half" and "quarter"; any other value, different case or
     * null gives null.
     */
    public static FillSize parseFillSize(String fillSize) {
        if ("full".equals(fillSize)) {
            return FillSize.Full;
        } else if ("half".equals(fillSize)) {
            return FillSize.Half;
        } else if ("quarter".equals(fillSize)) {
            return FillSize.Quarter;
        } else {
            return null;
        }
    }

    /**
     * Maps bullet autonumber tokens to AutoNumberScheme. Abbreviations appear written out in the
     * constants: Lc becomes LowerCase, Uc UpperCase, Db DoubleByte and Num Number. ParenR becomes
     * ParenRight except in the two alpha schemes, whose constants keep ParenR.
     */
    public static AutoNumberScheme parseAutoNumberScheme(String type) {
        if ("alphaLcParenBoth".equals(type)) {
            return AutoNumberScheme.AlphaLowerCaseParenBoth;
        } else if ("alphaLcParenR".equals(type)) {
            return AutoNumberScheme.AlphaLowerCaseParenR;
        } else if ("alphaLcPeriod".equals(type)) {
            return AutoNumberScheme.AlphaLowerCasePeriod;
        } else if ("alphaUcParenBoth".equals(type)) {
            return AutoNumberScheme.AlphaUpperCaseParenBoth;
        } else if ("alphaUcParenR".equals(type)) {
            return AutoNumberScheme.AlphaUpperCaseParenR;
        } else if ("alphaUcPeriod".equals(type)) {
            return AutoNumberScheme.AlphaUpperCasePeriod;
        } else if ("arabic1Minus".equals(type)) {
            return AutoNumberScheme.Arabic1Minus;
        } else if ("arabic2Minus".equals(type)) {
            return AutoNumberScheme.Arabic2Minus;
        } else if ("arabicDbPeriod".equals(type)) {
            return AutoNumberScheme.ArabicDoubleBytePeriod;
        } else if ("arabicDbPlain".equals(type)) {
            return AutoNumberScheme.ArabicDoubleBytePlain;
        } else if ("arabicParenBoth".equals(type)) {
            return AutoNumberScheme.ArabicParenBoth;
        } else if ("arabicParenR".equals(type)) {
            return AutoNumberScheme.ArabicParenRight;
        } else if ("arabicPeriod".equals(type)) {
            return AutoNumberScheme.ArabicPeriod;
        } else if ("arabicPlain".equals(type)) {
            return AutoNumberScheme.ArabicPlain;
        } else if ("circleNumDbPlain".equals(type)) {
            return AutoNumberScheme.CircleNumberDoubleBytePlain;
        } else if ("circleNumWdBlackPlain".equals(type)) {
            return AutoNumberScheme.CircleNumberWingdingsBlackPlain;
        } else if ("circleNumWdWhitePlain".equals(type)) {
            return AutoNumberScheme.CircleNumberWingdingsWhitePlain;
        } else if ("ea1ChsPeriod".equals(type)) {
            return AutoNumberScheme.EastAsianChineseSimplifiedPeriod;
        } else if ("ea1ChsPlain".equals(type)) {
            return AutoNumberScheme.EastAsianChineseSimplifiedPlain;
        } else if ("ea1ChtPeriod".equals(type)) {
            return AutoNumberScheme.EastAsianChineseTraditionalPeriod;
        } else if ("ea1ChtPlain".equals(type)) {
            return AutoNumberScheme.EastAsianChineseTraditionalPlain;
        } else if ("ea1JpnChsDbPeriod".equals(type)) {
            return AutoNumberScheme.EastAsianJapaneseDoubleBytePeriod;
        } else if ("ea1JpnKorPeriod".equals(type)) {
            return AutoNumberScheme.EastAsianJapaneseKoreanPeriod;
        } else if ("ea1JpnKorPlain".equals(type)) {
            return AutoNumberScheme.EastAsianJapaneseKoreanPlain;
        } else if ("hebrew2Minus".equals(type)) {
            return AutoNumberScheme.Hebrew2Minus;
        } else if ("hindiAlpha1Period".equals(type)) {
            return AutoNumberScheme.HindiAlpha1Period;
        } else if ("hindiAlphaPeriod".equals(type)) {
            return AutoNumberScheme.HindiAlphaPeriod;
        } else if ("hindiNumParenR".equals(type)) {
            return AutoNumberScheme.HindiNumberParenRight;
        } else if ("hindiNumPeriod".equals(type)) {
            return AutoNumberScheme.HindiNumberPeriod;
        } else if ("romanLcParenBoth".equals(type)) {
            return AutoNumberScheme.RomanLowerCaseParenBoth;
        } else if ("romanLcParenR".equals(type)) {
            return AutoNumberScheme.RomanLowerCaseParenRight;
        } else if ("romanLcPeriod".equals(type)) {
            return AutoNumberScheme.RomanLowerCasePeriod;
        } else if ("romanUcParenBoth".equals(type)) {
            return AutoNumberScheme.RomanUpperCaseParenBoth;
        } else if ("romanUcParenR".equals(type)) {
            return AutoNumberScheme.RomanUpperCaseParenRight;
        } else if ("romanUcPeriod".equals(type)) {
            return AutoNumberScheme.RomanUpperCasePeriod;
        } else if ("thaiAlphaParenBoth".equals(type)) {
            return AutoNumberScheme.ThaiAlphaParenBoth;
        } else if ("thaiAlphaParenR".equals(type)) {
            return AutoNumberScheme.ThaiAlphaParenRight;
        } else if ("thaiAlphaPeriod".equals(type)) {
            return AutoNumberScheme.ThaiAlphaPeriod;
        } else if ("thaiNumParenBoth".equals(type)) {
            return AutoNumberScheme.ThaiNumberParenBoth;
        } else if ("thaiNumParenR".equals(type)) {
            return AutoNumberScheme.ThaiNumberParenRight;
        } else if ("thaiNumPeriod".equals(type)) {
            return AutoNumberScheme.ThaiNumberPeriod;
        } else {
            // Unknown schemes and null return null, as most lookups in this class do, not an
            // exception.
            return null;
        }
    }

    /**
     * Tells apart only three tokens: "t" gives TOP_CENTER, "ctr" CENTER and "b" BOTTOM_CENTER.
     * Null also reaches the final else, so it too yields BOTTOM_CENTER, and "ctr" is the only way
     * to get CENTER; "just" or "dist" would both end at the bottom.
     */
    public static TextAnchor parseTextAnchor(String hWritingType) {
        TextAnchor result = TextAnchor.CENTER;
        if ("b".equals(hWritingType)) {
            result = TextAnchor.BOTTOM_CENTER;
        } else if ("ctr".equals(hWritingType)) {
            result = TextAnchor.CENTER;
        } else if ("t".equals(hWritingType)) {
            result = TextAnchor.TOP_CENTER;
        } else {
            // 未识别的值按底部处理
            result = TextAnchor.BOTTOM_CENTER;
        }
        return result;
    }

    public static TextVerticalType parseTextVerticalType(String verticalType) {
        // Null and unknown values keep this Horizontal start value, since no branch below replaces
        // it; this is where the method differs from parseTextVerticalTypeStrict, which throws.
        TextVerticalType result = TextVerticalType.Horizontal;
        if ("eaVert".equals(verticalType)) {
            result = TextVerticalType.EastAsianVertical;
        } else if ("horz".equals(verticalType)) {
            result = TextVerticalType.Horizontal;
        } else if ("mongolianVert".equals(verticalType)) {
            result = TextVerticalType.MongolianVerticl;
        } else if ("vert".equals(verticalType)) {
            result = TextVerticalType.Vertical;
        } else if ("vert270".equals(verticalType)) {
            result = TextVerticalType.Vertical270;
        } else if ("wordArtVert".equals(verticalType)) {
            result = TextVerticalType.WordArtVertical;
        } else if ("wordArtVertRtl".equals(verticalType)) {
            result = TextVerticalType.WordArtVerticalRightToLeft;
        }
        return result;
    }

    /**
     * Recognises "clip", "ellipsis" and "overflow".
     */
    public static TextOverflow parseTextOverflow(String overflow) {
        // Null and unrecognised tokens return this start value, the same as the explicit
        // "overflow" token.
        TextOverflow result = TextOverflow.Overflow;
        if ("clip".equals(overflow)) {
            result = TextOverflow.Clip;
        } else if ("ellipsis".equals(overflow)) {
            result = TextOverflow.Ellipsis;
        } else if ("overflow".equals(overflow)) {
            result = TextOverflow.Overflow;
        }
        return result;
    }

    /**
     * Recognises "none", "all" and "small".
     */
    public static TextCaps parseTextCaps(String caps) {
        // With no else branch, null and unknown tokens keep None, the same as the explicit "none".
        TextCaps result = TextCaps.None;
        if ("none".equals(caps)) {
            result = TextCaps.None;
        } else if ("all".equals(caps)) {
            result = TextCaps.All;
        } else if ("small".equals(caps)) {
            result = TextCaps.Small;
        }
        return result;
    }

    /**
     * Recognises seven tokens, from "l", "r" and "ctr" through the justified and distributed
     * kinds, including "justLow" and "thaiDist".
     */
    public static TextAlignment parseTextAlignment(String typeName) {
        // Left is returned both for the explicit "l" token and for null or any unknown value.
        TextAlignment result = TextAlignment.Left;
        if ("ctr".equals(typeName)) {
            result = TextAlignment.Center;
        } else if ("dist".equals(typeName)) {
            result = TextAlignment.Distributed;
        } else if ("just".equals(typeName)) {
            result = TextAlignment.Justified;
        } else if ("justLow".equals(typeName)) {
            result = TextAlignment.JustifiedLow;
        } else if ("l".equals(typeName)) {
            result = TextAlignment.Left;
        } else if ("r".equals(typeName)) {
            result = TextAlignment.Right;
        } else if ("thaiDist".equals(typeName)) {
            result = TextAlignment.ThaiDistributed;
        }
        return result;
    }

    /**
     * The strike tokens are "noStrike", "sngStrike" and "dblStrike"; shorter forms such as "sng"
     * are not accepted and give None.
     */
    public static TextStrike parseTextStrike(String strike) {
        // None is kept for null and unknown tokens, as no branch below replaces it.
        TextStrike result = TextStrike.None;
        if ("noStrike".equals(strike)) {
            result = TextStrike.None;
        } else if ("sngStrike".equals(strike)) {
            result = TextStrike.Single;
        } else if ("dblStrike".equals(strike)) {
            result = TextStrike.Double;
        }
        return result;
    }

    /**
     * Recognises "auto", "b", "base", "ctr" and "t".
     */
    public static TextBaseline parseTextBaseline(String baseline) {
        // Automatic is the result for null and unrecognised tokens as well as for "auto".
        TextBaseline result = TextBaseline.Automatic;
        if ("auto".equals(baseline)) {
            result = TextBaseline.Automatic;
        } else if ("b".equals(baseline)) {
            result = TextBaseline.Bottom;
        } else if ("base".equals(baseline)) {
            result = TextBaseline.Baseline;
        } else if ("ctr".equals(baseline)) {
            result = TextBaseline.Center;
        } else if ("t".equals(baseline)) {
            result = TextBaseline.Top;
        }
        return result;
    }

    /**
     * Maps underline style tokens to LineDash. "sng" gives SINGLE, "heavy" gives THICK and "words"
     * gives WORDS, and each Heavy suffix maps to a THICK constant, e.g. "dashHeavy" to
     * DASHED_THICK.
     */
    public static LineDash parseLineDash(String underline) {
        // Null and unknown tokens keep NONE, the same result as the explicit "none".
        LineDash result = LineDash.NONE;
        if ("dash".equals(underline)) {
            result = LineDash.DASHED;
        } else if ("dashHeavy".equals(underline)) {
            result = LineDash.DASHED_THICK;
        } else if ("dashLong".equals(underline)) {
            result = LineDash.DASHED_LONG;
        } else if ("dashLongHeavy".equals(underline)) {
            result = LineDash.DASHED_LONG_THICK;
        } else if ("dbl".equals(underline)) {
            result = LineDash.DOUBLE;
        } else if ("dotDash".equals(underline)) {
            result = LineDash.DOT_DASH;
        } else if ("dotDashHeavy".equals(underline)) {
            result = LineDash.DOT_DASH_THICK;
        } else if ("dotDotDash".equals(underline)) {
            result = LineDash.DOT_DOT_DASH;
        } else if ("dotDotDashHeavy".equals(underline)) {
            result = LineDash.DOT_DOT_DASH_THICK;
        } else if ("dotted".equals(underline)) {
            result = LineDash.DOTTED;
        } else if ("dottedHeavy".equals(underline)) {
            result = LineDash.DOTTED_THICK;
        } else if ("heavy".equals(underline)) {
            result = LineDash.THICK;
        } else if ("none".equals(underline)) {
            result = LineDash.NONE;
        } else if ("sng".equals(underline)) {
            result = LineDash.SINGLE;
        } else if ("wavy".equals(underline)) {
            result = LineDash.WAVE;
        } else if ("wavyDbl".equals(underline)) {
            result = LineDash.WAVE_DOUBLE;
        } else if ("wavyHeavy".equals(underline)) {
            result = LineDash.WAVE_THICK;
        } else if ("words".equals(underline)) {
            result = LineDash.WORDS;
        }
        return result;
    }

    /**
     * Recognises "l", "r", "ctr" and "dec"; the last maps to the constant Deceimal as it is
     * spelled in TabAlignment.
     */
    public static TabAlignment parseTabAlignment(String type) {
        // Null and unknown tokens return Left, the same as the explicit "l".
        TabAlignment result = TabAlignment.Left;
        if ("ctr".equals(type)) {
            result = TabAlignment.Center;
        } else if ("dec".equals(type)) {
            result = TabAlignment.Deceimal;
        } else if ("l".equals(type)) {
            result = TabAlignment.Left;
        } else if ("r".equals(type)) {
            result = TabAlignment.Right;
        }
        return result;
    }

    /**
     * Unknown and null return null. The object tokens do not map by name alone: "obj" gives
     * TitleAndObject, "objOnly" gives Object and "objTx" gives TitleAndObjectAndCaption, so check
     * this table before adding cases.
     */
    public static SlideLayoutType parseSlideLayoutType(String type) {
        if ("blank".equals(type)) {
            return SlideLayoutType.Blank;
        } else if ("chart".equals(type)) {
            return SlideLayoutType.Chart;
        } else if ("chartAndTx".equals(type)) {
            return SlideLayoutType.CharAndText;
        } else if ("clipArtAndTx".equals(type)) {
            return SlideLayoutType.ClipArtAndText;
        } else if ("clipArtAndVertTx".equals(type)) {
            return SlideLayoutType.ClipArtAndVerticalText;
        } else if ("cust".equals(type)) {
            return SlideLayoutType.Custom;
        } else if ("dgm".equals(type)) {
            return SlideLayoutType.Diagram;
        } else if ("fourObj".equals(type)) {
            return SlideLayoutType.FourObjects;
        } else if ("mediaAndTx".equals(type)) {
            return SlideLayoutType.MediaAndText;
        } else if ("obj".equals(type)) {
            return SlideLayoutType.TitleAndObject;
        } else if ("objAndTwoObj".equals(type)) {
            return SlideLayoutType.ObjectAndTwoObject;
        } else if ("objAndTx".equals(type)) {
            return SlideLayoutType.ObjectAndText;
        } else if ("objOnly".equals(type)) {
            return SlideLayoutType.Object;
        } else if ("objOverTx".equals(type)) {
            return SlideLayoutType.ObjectOverText;
        } else if ("objTx".equals(type)) {
            return SlideLayoutType.TitleAndObjectAndCaption;
        } else if ("picTx".equals(type)) {
            return SlideLayoutType.PictureAndCaption;
        } else if ("secHead".equals(type)) {
            return SlideLayoutType.SectionHeader;
        } else if ("tbl".equals(type)) {
            return SlideLayoutType.Table;
        } else if ("title".equals(type)) {
            return SlideLayoutType.Title;
        } else if ("titleOnly".equals(type)) {
            return SlideLayoutType.TitleOnly;
        } else if ("twoColTx".equals(type)) {
            return SlideLayoutType.TwoColumnText;
        } else if ("twoObj".equals(type)) {
            return SlideLayoutType.TwoObjects;
        } else if ("twoObjAndObj".equals(type)) {
            return SlideLayoutType.TwoObjectsAndObject;
        } else if ("twoObjAndTx".equals(type)) {
            return SlideLayoutType.TwoObjectsAndText;
        } else if ("twoObjOverTx".equals(type)) {
            return SlideLayoutType.TwoObjectsOverText;
        } else if ("twoTxTwoObj".equals(type)) {
            return SlideLayoutType.TwoTextAndTwoObjects;
        } else if ("tx".equals(type)) {
            return SlideLayoutType.Text;
        } else if ("txAndChart".equals(type)) {
            return SlideLayoutType.TextAndChar;
        } else if ("txAndClipArt".equals(type)) {
            return SlideLayoutType.TextAndClipArt;
        } else if ("txAndMedia".equals(type)) {
            return SlideLayoutType.TextAndMedia;
        } else if ("txAndObj".equals(type)) {
            return SlideLayoutType.TextAndObject;
        } else if ("txAndTwoObj".equals(type)) {
            return SlideLayoutType.TextAndTwoObjects;
        } else if ("txOverObj".equals(type)) {
            return SlideLayoutType.TextOverObject;
        } else if ("vertTitleAndTx".equals(type)) {
            return SlideLayoutType.VerticalTitleAndText;
        } else if ("vertTitleAndTxOverChart".equals(type)) {
            return SlideLayoutType.VerticalTitleAndTextOverChart;
        } else if ("vertTx".equals(type)) {
            return SlideLayoutType.VerticalText;
        } else {
            // Unlike the text lookups above, there is no default layout; a null result must be
            // handled by the caller.
            return null;
        }
    }

    /**
     * Null and unrecognized input give Automatic. Matching is case-sensitive; only the exact
     * spelling "Automatic" selects Automatic, and "Black" or "black" selects Black.
     */
    public static ColorMode parseColorMode(String type) {
        ColorMode result = ColorMode.Automatic;
        if ("Automatic".equals(type)) {
            result = ColorMode.Automatic;
        } else if ("Black".equals(type) || "black".equals(type)) {
            result = ColorMode.Black;
        } else if ("blackGray".equals(type)) {
            result = ColorMode.BlackAndGray;
        } else if ("blackWhite".equals(type)) {
            result = ColorMode.BlackAndWhite;
        } else if ("clr".equals(type)) {
            result = ColorMode.Color;
        } else if ("gray".equals(type)) {
            result = ColorMode.Gray;
        } else if ("grayWhite".equals(type)) {
            result = ColorMode.GrayAndWhite;
        } else if ("hidden".equals(type)) {
            result = ColorMode.Hidden;
        } else if ("invGray".equals(type)) {
            result = ColorMode.InverseGray;
        } else if ("ltGray".equals(type)) {
            result = ColorMode.LightGray;
        } else if ("white".equals(type)) {
            result = ColorMode.White;
        }
        return result;
    }

    /**
     * Maps sixteen paper and screen size tokens; "35mm" is the only one starting with a digit and
     * maps to THIRTY_FIVE_MM. Case matters, so "a4" returns null, as does any unknown value or
     * null.
     */
    public static PaperSize parsePaperSize(String sizeType) {
        if ("35mm".equals(sizeType)) {
            return PaperSize.THIRTY_FIVE_MM;
        } else if ("A3".equals(sizeType)) {
            return PaperSize.A3;
        } else if ("A4".equals(sizeType)) {
            return PaperSize.A4;
        } else if ("B4ISO".equals(sizeType)) {
            return PaperSize.B4ISO;
        } else if ("B4JIS".equals(sizeType)) {
            return PaperSize.B4JIS;
        } else if ("B5ISO".equals(sizeType)) {
            return PaperSize.B5ISO;
        } else if ("B5JIS".equals(sizeType)) {
            return PaperSize.B5JIS;
        } else if ("banner".equals(sizeType)) {
            return PaperSize.BANNER;
        } else if ("custom".equals(sizeType)) {
            return PaperSize.CUSTOM;
        } else if ("hagakiCard".equals(sizeType)) {
            return PaperSize.HAGAKI_CARD;
        } else if ("ledger".equals(sizeType)) {
            return PaperSize.LEDGER;
        } else if ("letter".equals(sizeType)) {
            return PaperSize.LETTER;
        } else if ("overhead".equals(sizeType)) {
            return PaperSize.OVERHEAD;
        } else if ("screen16x10".equals(sizeType)) {
            // Both screen16x10 and screen16x9 are compared as whole strings, so neither token can
            // be mistaken for the other.
            return PaperSize.SCREEN16X10;
        } else if ("screen16x9".equals(sizeType)) {
            return PaperSize.SCREEN16X9;
        } else if ("screen4x3".equals(sizeType)) {
            return PaperSize.SCREEN4X3;
        } else {
            return null;
        }
    }

    /**
     * Maps seventeen theme colour tokens to slots. tx1, tx2, bg1 and bg2 get constants of their
     * own rather than being folded into dk1, lt1, dk2 and lt2, and "phClr" maps to StyleColor.
     * Unknown or null input returns null.
     */
    public static ThemeColorSlot parseThemeColorSlot(String typeName) {
        if ("dk1".equals(typeName)) {
            return ThemeColorSlot.Dark1;
        } else if ("lt1".equals(typeName)) {
            return ThemeColorSlot.Light1;
        } else if ("dk2".equals(typeName)) {
            return ThemeColorSlot.Dark2;
        } else if ("lt2".equals(typeName)) {
            return ThemeColorSlot.Light2;
        } else if ("accent1".equals(typeName)) {
            return ThemeColorSlot.Accent1;
        } else if ("accent2".equals(typeName)) {
            return ThemeColorSlot.Accent2;
        } else if ("accent3".equals(typeName)) {
            return ThemeColorSlot.Accent3;
        } else if ("accent4".equals(typeName)) {
            return ThemeColorSlot.Accent4;
        } else if ("accent5".equals(typeName)) {
            return ThemeColorSlot.Accent5;
        } else if ("accent6".equals(typeName)) {
            return ThemeColorSlot.Accent6;
        } else if ("hlink".equals(typeName)) {
            return ThemeColorSlot.Hyperlink;
        } else if ("folHlink".equals(typeName)) {
            return ThemeColorSlot.HyperlinkFollowed;
        } else if ("tx1".equals(typeName)) {
            return ThemeColorSlot.Text1;
        } else if ("tx2".equals(typeName)) {
            return ThemeColorSlot.Text2;
        } else if ("bg1".equals(typeName)) {
            return ThemeColorSlot.Background1;
        } else if ("bg2".equals(typeName)) {
            return ThemeColorSlot.Background2;
        } else if ("phClr".equals(typeName)) {
            return ThemeColorSlot.StyleColor;
        } else {
            // No slot is guessed for an unrecognised name, so a null here means the token is
            // outside the seventeen above.
            return null;
        }

    }

    /**
     * Unlike most lookups here, an unknown or null pattern token throws a RuntimeException instead
     * of returning null. Percentage tokens map by their number, e.g. "pct5" to Pct5 and "pct50" to
     * Pct50; because each test compares the whole string, the order among the pctN branches does
     * not matter.
     */
    public static PatternType parsePatternType(String typeName) {
        if ("cross".equals(typeName)) {
            return PatternType.Cross;
        } else if ("dashDnDiag".equals(typeName)) {
            return PatternType.DashedDownwardDiagonal;
        } else if ("dashHorz".equals(typeName)) {
            return PatternType.DashedHorizontal;
        } else if ("dashUpDiag".equals(typeName)) {
            return PatternType.DashedUpwardDIagonal;
        } else if ("dashVert".equals(typeName)) {
            return PatternType.DashedVertical;
        } else if ("diagBrick".equals(typeName)) {
            return PatternType.DiagonalBrick;
        } else if ("diagCross".equals(typeName)) {
            return PatternType.DiagonalCross;
        } else if ("divot".equals(typeName)) {
            return PatternType.Divot;
        } else if ("dkDnDiag".equals(typeName)) {
            return PatternType.DarkDownwardDiagonal;
        } else if ("dkHorz".equals(typeName)) {
            return PatternType.DarkHorizontal;
        } else if ("dkUpDiag".equals(typeName)) {
            return PatternType.DarkUpwardDiagonal;
        } else if ("dkVert".equals(typeName)) {
            return PatternType.DarkVertical;
        } else if ("dnDiag".equals(typeName)) {
            return PatternType.DownwardDiagonal;
        } else if ("dotDmnd".equals(typeName)) {
            return PatternType.DottedDiamond;
        } else if ("dotGrid".equals(typeName)) {
            return PatternType.DottedGrid;
        } else if ("horz".equals(typeName)) {
            return PatternType.Horizontal;
        } else if ("horzBrick".equals(typeName)) {
            return PatternType.HorizontalBrick;
        } else if ("lgCheck".equals(typeName)) {
            return PatternType.LargeCheckerBoard;
        } else if ("lgConfetti".equals(typeName)) {
            return PatternType.LargeConfetti;
        } else if ("lgGrid".equals(typeName)) {
            return PatternType.LargeGrid;
        } else if ("ltDnDiag".equals(typeName)) {
            return PatternType.LightDownwardDiagonal;
        } else if ("ltHorz".equals(typeName)) {
            return PatternType.LightHorizontal;
        } else if ("ltUpDiag".equals(typeName)) {
            return PatternType.LightUpwardDiagonal;
        } else if ("ltVert".equals(typeName)) {
            return PatternType.LightVertical;
        } else if ("narHorz".equals(typeName)) {
            return PatternType.NarrowHorizontal;
        } else if ("narVert".equals(typeName)) {
            return PatternType.NarrowVertical;
        } else if ("openDmnd".equals(typeName)) {
            return PatternType.OpenDiamond;
        } else if ("pct10".equals(typeName)) {
            return PatternType.Pct10;
        } else if ("pct20".equals(typeName)) {
            return PatternType.Pct20;
        } else if ("pct25".equals(typeName)) {
            return PatternType.Pct25;
        } else if ("pct30".equals(typeName)) {
            return PatternType.Pct30;
        } else if ("pct40".equals(typeName)) {
            return PatternType.Pct40;
        } else if ("pct5".equals(typeName)) {
            return PatternType.Pct5;
        } else if ("pct50".equals(typeName)) {
            return PatternType.Pct50;
        } else if ("pct60".equals(typeName)) {
            return PatternType.Pct60;
        } else if ("pct70".equals(typeName)) {
            return PatternType.Pct70;
        } else if ("pct75".equals(typeName)) {
            return PatternType.Pct75;
        } else if ("pct80".equals(typeName)) {
            return PatternType.Pct80;
        } else if ("pct90".equals(typeName)) {
            return PatternType.Pct90;
        } else if ("plaid".equals(typeName)) {
            return PatternType.Plaid;
        } else if ("shingle".equals(typeName)) {
            return PatternType.Shingle;
        } else if ("smCheck".equals(typeName)) {
            return PatternType.SmallCheckerBoard;
        } else if ("smConfetti".equals(typeName)) {
            return PatternType.SmallConfetti;
        } else if ("smGrid".equals(typeName)) {
            return PatternType.SmallGrid;
        } else if ("solidDmnd".equals(typeName)) {
            return PatternType.SolidDiamond;
        } else if ("sphere".equals(typeName)) {
            return PatternType.Sphere;
        } else if ("trellis".equals(typeName)) {
            return PatternType.Trellis;
        } else if ("upDiag".equals(typeName)) {
            return PatternType.UpwardDiagonal;
        } else if ("vert".equals(typeName)) {
            return PatternType.Vertical;
        } else if ("wave".equals(typeName)) {
            return PatternType.Wave;
        } else if ("wdDnDiag".equals(typeName)) {
            return PatternType.WideDownwardDiagonal;
        } else if ("wdUpDiag".equals(typeName)) {
            return PatternType.WideUpwardDiagonal;
        } else if ("weave".equals(typeName)) {
            return PatternType.Weave;
        } else if ("zigZag".equals(typeName)) {
            return PatternType.ZigZag;
        } else {
            // Reached for any token outside the list, including null and a different letter case
            // such as "Cross".
            throw new RuntimeException("Illegal Pattern Type");
        }
    }

    /**
     * Maps the eight view tokens, such as "sldView" to SlideView and "sldSorterView" to
     * SlideSorterView.
     */
    public static ViewType parseViewType(String type) {
        if ("sldView".equals(type)) {
            return ViewType.SlideView;
        } else if ("sldMasterView".equals(type)) {
            return ViewType.SlideMasterView;
        } else if ("notesView".equals(type)) {
            return ViewType.NotesView;
        } else if ("handoutView".equals(type)) {
            return ViewType.HandoutView;
        } else if ("notesMasterView".equals(type)) {
            return ViewType.NotesMasterView;
        } else if ("outlineView".equals(type)) {
            return ViewType.OutlineView;
        } else if ("sldSorterView".equals(type)) {
            return ViewType.SlideSorterView;
        } else if ("sldThumbnailView".equals(type)) {
            return ViewType.SlideThumbnailView;
        } else {
            // Unknown and null view tokens return null, so a caller storing the result must allow
            // for it.
            return null;
        }
    }
}

/*
 * Turns a parsed color-choice element into a Color2 by checking its alternative color fields in a
 * fixed order: scRgb components, an sRGB hex string, HSL, a system color's last value, a scheme
 * value, then a preset value. The first non-null field decides the result, and null comes back
 * when none is set. Each of the five converters takes a different choice type but follows this
 * same order. Only the shape converter looks at transform lists. The class holds no state, so
 * calls may come in any order.
 */
package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.ColorType;
import com.lanrobex.office.powerpoint.drawingml.ColorChoice;
import com.lanrobex.office.powerpoint.drawingml.LineColorChoice;
import com.lanrobex.office.powerpoint.drawingml.ShapeColorChoice;
import com.lanrobex.office.powerpoint.drawingml.BackgroundColorChoice;
import com.lanrobex.office.powerpoint.drawingml.TextColorChoice;
import com.lanrobex.office.powerpoint.graphics.Color2;

/**
 * Converts the parsed color choice elements into {@link Color2} values.
 */
public final class ColorConverter
{
    
    /**
     * Because the fields are checked in priority order, a choice carrying both scRgb and sRGB
     * fields would yield the scRgb color. A null component throws NullPointerException at the
     * first field access. HSL fields go to createHsl unchanged.
     */
    public static Color2 colorFromChoice(ColorChoice component)
    {
        if (component.scRgbColor != null)
        {
            return Color2.create(component.scRgbColor.red, component.scRgbColor.green, component.scRgbColor.blue);
        }
        else if (component.srgbColor != null)
        {
            String hexString = new String(component.srgbColor.value);
            // With radix 16, "FF0000" becomes 16711680 and "0000FF" becomes 255. Empty or non-hex
            // text throws NumberFormatException. So does any value above 7FFFFFFF, such as
            // "FFFFFFFF", because the result must fit a signed int.
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);
        }
        else if (component.hslColor != null)
        {
            return Color2.createHsl(component.hslColor.hue, component.hslColor.saturation, component.hslColor.luminance);
        }
        else if (component.systemColor != null)
        {
            // no stored hex value: fall back to the stub color
            if (component.systemColor.lastColor.length == 0)
                return Color2.create(ColorType.Stub);
            
            // Reached only when lastColor is non-empty. The length check above would throw
            // NullPointerException if lastColor itself were null. The text is parsed exactly like
            // the sRGB branch.
            String hexString = new String(component.systemColor.lastColor);
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);
        }
        else if (component.schemeColor != null)
        {
            // The scheme value is not itself a color: ColorMapper translates it, and Color2.create
            // receives whatever that mapping returns. The preset branch below works the same way
            // through mapPresetColor.
            return Color2.create(ColorMapper.mapSchemeColor(component.schemeColor.value));
        }
        else if (component.presetColor != null)
        {
            return Color2.create(ColorMapper.mapPresetColor(component.presetColor.value));
        }
        // Null means none of the six alternatives was set, and callers must handle it.
        return null;
    }
    
    /**
     * Uses the same order and parsing as colorFromChoice, applied to a text color choice.
     */
    public static Color2 colorFromTextChoice(TextColorChoice component)
    {
        if (component.scRgbColor != null)
        {
            return Color2.create(component.scRgbColor.red, component.scRgbColor.green, component.scRgbColor.blue);
        }
        else if (component.srgbColor != null)
        {
            String hexString = new String(component.srgbColor.value);
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);
        }
        else if (component.hslColor != null)
        {
            return Color2.createHsl(component.hslColor.hue, component.hslColor.saturation, component.hslColor.luminance);
        }
        else if (component.systemColor != null)
        {
            // no stored hex value: fall back to the stub color
            if (component.systemColor.lastColor.length == 0)
                return Color2.create(ColorType.Stub);
            
            String hexString = new String(component.systemColor.lastColor);
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);
        }
        else if (component.schemeColor != null)
        {
            return Color2.create(ColorMapper.mapSchemeColor(component.schemeColor.value));
        }
        else if (component.presetColor != null)
        {
            return Color2.create(ColorMapper.mapPresetColor(component.presetColor.value));
        }
        return null;
    }
    
    /**
     * Line colors go through the same six-step check and also end in null when no field is set.
     */
    public static Color2 colorFromLineChoice(LineColorChoice component)
    {
        if (component.scRgbColor != null)
        {
            return Color2.create(component.scRgbColor.red, component.scRgbColor.green, component.scRgbColor.blue);
        }
        else if (component.srgbColor != null)
        {
            String hexString = new String(component.srgbColor.value);
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);
        }
        else if (component.hslColor != null)
        {
            return Color2.createHsl(component.hslColor.hue, component.hslColor.saturation, component.hslColor.luminance);
        }
        else if (component.systemColor != null)
        {
            // no stored hex value: fall back to the stub color
            if (component.systemColor.lastColor.length == 0)
                return Color2.create(ColorType.Stub);
            
            String hexString = new String(component.systemColor.lastColor);
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);

        }
        else if (component.schemeColor != null)
        {
            return Color2.create(ColorMapper.mapSchemeColor(component.schemeColor.value));
        }
        else if (component.presetColor != null)
        {
            return Color2.create(ColorMapper.mapPresetColor(component.presetColor.value));
        }
        return null;
    }
    
    /**
     * Unlike the other converters, the scRgb, sRGB and system branches here check the chosen
     * element's transforms list. When that list is non-empty, only its first transform's value is
     * passed as the leading argument to Color2.create, and later transforms are ignored. HSL,
     * scheme and preset colors are built without transforms.
     */
    public static Color2 colorFromShapeChoice(ShapeColorChoice component)
    {
        if (component.scRgbColor != null)
        {
            // An empty list falls back to the plain three-component create, which gives the same
            // result as the other converters.
            if (!component.scRgbColor.transforms.isEmpty())
                return Color2.create(component.scRgbColor.transforms.get(0).value, component.scRgbColor.red, component.scRgbColor.green, component.scRgbColor.blue);
            else
                return Color2.create(component.scRgbColor.red, component.scRgbColor.green, component.scRgbColor.blue);
        }
        else if (component.srgbColor != null)
        {
            String hexString = new String(component.srgbColor.value);
            int indexColor = Integer.valueOf(hexString, 16);
            // The hex text is parsed before the transform check, so malformed text throws whether
            // or not a transform is present.
            if (!component.srgbColor.transforms.isEmpty())
                return Color2.create(component.srgbColor.transforms.get(0).value, indexColor);
            else
                return  Color2.create(indexColor);
        }
        else if (component.hslColor != null)
        {
            return Color2.createHsl(component.hslColor.hue, component.hslColor.saturation, component.hslColor.luminance);
        }
        else if (component.systemColor != null)
        {
            // no stored hex value: fall back to the stub color
            if (component.systemColor.lastColor.length == 0)
                return Color2.create(ColorType.Stub);
            
            String hexString = new String(component.systemColor.lastColor);
            int indexColor = Integer.valueOf(hexString, 16);
            // This check comes after the stub fallback, so an empty lastColor yields the stub even
            // when transforms exist.
            if (!component.systemColor.transforms.isEmpty())
                return Color2.create(component.systemColor.transforms.get(0).value, indexColor);
            else
                return Color2.create(indexColor);
        }
        else if (component.schemeColor != null)
        {
            return Color2.create(ColorMapper.mapSchemeColor(component.schemeColor.value));
        }
        else if (component.presetColor != null)
        {
            return Color2.create(ColorMapper.mapPresetColor(component.presetColor.value));
        }
        return null;
    }

    /**
     * Background colors follow the same order as colorFromChoice, with no transform handling.
     */
    public static Color2 colorFromBackgroundChoice(BackgroundColorChoice component)
    {

        if (component.scRgbColor != null)
        {
            return Color2.create(component.scRgbColor.red, component.scRgbColor.green, component.scRgbColor.blue);
        }
        else if (component.srgbColor != null)
        {
            String hexString = new String(component.srgbColor.value);
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);
        }
        else if (component.hslColor != null)
        {
            return Color2.createHsl(component.hslColor.hue, component.hslColor.saturation, component.hslColor.luminance);
        }
        else if (component.systemColor != null)
        {
            // no stored hex value: fall back to the stub color
            if (component.systemColor.lastColor.length == 0)
                return Color2.create(ColorType.Stub);

            String hexString = new String(component.systemColor.lastColor);
            int indexColor = Integer.valueOf(hexString, 16);
            return Color2.create(indexColor);
        }
        else if (component.schemeColor != null)
        {
            return Color2.create(ColorMapper.mapSchemeColor(component.schemeColor.value));
        }
        else if (component.presetColor != null)
        {
            return Color2.create(ColorMapper.mapPresetColor(component.presetColor.value));
        }
        return null;
    }
    
}

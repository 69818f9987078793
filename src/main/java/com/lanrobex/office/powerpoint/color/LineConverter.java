/*
 * Converts a parsed DrawingML outline definition into a LineProperties map, writing one numbered
 * key per line attribute that is present in the source. Text tokens such as cap, compound type,
 * pen alignment, preset dash and arrow size are matched by exact, case-sensitive if-chains, and
 * each chain has its own default or null for unknown tokens. Fills go to FillConverter and
 * ColorConverter, and the first fill choice present wins. All members are static and no state is
 * kept between calls, so toLineProperties can be called in any order and from any number of
 * callers.
 */
package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.OutlineDefinition;
import com.lanrobex.office.powerpoint.properties.Color2;
import com.lanrobex.office.powerpoint.properties.CustomLineDash;
import com.lanrobex.office.powerpoint.properties.EnumValue;
import com.lanrobex.office.powerpoint.properties.FillFormat;
import com.lanrobex.office.powerpoint.properties.IntValue;
import com.lanrobex.office.powerpoint.properties.LengthValue;
import com.lanrobex.office.powerpoint.properties.LineDash;
import com.lanrobex.office.powerpoint.properties.LineProperties;
import com.lanrobex.office.powerpoint.properties.NoFill;
import com.lanrobex.office.powerpoint.properties.PatternFill;
import com.lanrobex.office.powerpoint.properties.SolidFill;
import com.lanrobex.office.powerpoint.properties.types.ArrowHeadType;
import com.lanrobex.office.powerpoint.properties.types.ArrowLength;
import com.lanrobex.office.powerpoint.properties.types.ArrowWidth;
import com.lanrobex.office.powerpoint.properties.types.CompoundLineType;
import com.lanrobex.office.powerpoint.properties.types.LineCapType;
import com.lanrobex.office.powerpoint.properties.types.LineJoinType;
import com.lanrobex.office.powerpoint.properties.types.PatternType;
import com.lanrobex.office.powerpoint.properties.types.PenAlignment;

public final class LineConverter {
	/**
	 * Matches the six arrow-head tokens exactly and case-sensitively; any other token gives null.
	 * Callers only call this after a non-null check, so null comes back only for unknown tokens,
	 * and that null is passed on to EnumValue.of as it is.
	 */
	private static ArrowHeadType parseArrowHead(String arrowHeadStyle) {
		if ("arrow".equals(arrowHeadStyle)) {
			return ArrowHeadType.ARROW;
		}
		if ("diamond".equals(arrowHeadStyle)) {
			return ArrowHeadType.DIAMOND;
		}
		if ("none".equals(arrowHeadStyle)) {
			return ArrowHeadType.NONE;
		}
		if ("oval".equals(arrowHeadStyle)) {
			return ArrowHeadType.OVAL;
		}
		if ("stealth".equals(arrowHeadStyle)) {
			return ArrowHeadType.STEALTH;
		}
		if ("triangle".equals(arrowHeadStyle)) {
			return ArrowHeadType.TRIANGLE;
		}
		return null;
	}
	
	/**
	 * Starts from an empty LineProperties and only puts a key when the matching source attribute
	 * is present, so a missing attribute leaves its key absent instead of writing a default. The
	 * argument must be non-null because its fields are read at once.
	 */
	public static LineProperties toLineProperties(OutlineDefinition shapeOutlineProperties){
		LineProperties properties = new LineProperties();
		// A width of 0 counts as absent, so an explicit zero width is never stored under key 1801.
		if(shapeOutlineProperties.width != 0){
			properties.put(1801, LengthValue.of(2, shapeOutlineProperties.width));
		}
		
		if (shapeOutlineProperties.cap != null)
        {
			String lineCapString = shapeOutlineProperties.cap;
			// Square is the fallback, so an unknown cap token such as "xyz" still stores Square.
			// "rnd" stores Round and "flat" stores Flat.
			LineCapType lineCap = LineCapType.Square;
			if ("flat".equals(lineCapString))
			{
				lineCap = LineCapType.Flat;
			}
			else if ("rnd".equals(lineCapString))
			{
				lineCap = LineCapType.Round;
			}
			else if ("sq".equals(lineCapString))
			{
				lineCap = LineCapType.Square;
			}
            properties.put(1813,
            		EnumValue.of(lineCap));
        }
        if (shapeOutlineProperties.compound != null)
        {
        	String compundLineStyleString = shapeOutlineProperties.compound;
            // SINGLE_LINE is the fallback for unknown tokens. For example, "tri" maps to
            // THIN_THICK_THIN_LINES and "thickThin" maps to THICK_THIN_LINES.
            CompoundLineType _compoundLineStyle = CompoundLineType.SINGLE_LINE;
            if ("dbl".equals(compundLineStyleString))
            {
            	_compoundLineStyle = CompoundLineType.DOUBLE_LINES;
            }
            else if ("sng".equals(compundLineStyleString))
            {
                _compoundLineStyle = CompoundLineType.SINGLE_LINE;
            }
            else if ("thickThin".equals(compundLineStyleString))
            {
                _compoundLineStyle = CompoundLineType.THICK_THIN_LINES;
            }
            else if ("thinThick".equals(compundLineStyleString))
            {
                _compoundLineStyle = CompoundLineType.THIN_THICK_LINES;
            }
            else if ("tri".equals(compundLineStyleString))
            {
                _compoundLineStyle = CompoundLineType.THIN_THICK_THIN_LINES;
            }
            properties.put(1802, 
            		EnumValue.of(_compoundLineStyle));
        }
        if (shapeOutlineProperties.alignment != null)
        {
        	String penAlignmentString = shapeOutlineProperties.alignment;
            // Only "in" changes the result, to INSET. "ctr" and any unknown token both give
            // CENTER.
            PenAlignment penAlignment = PenAlignment.CENTER;
            if ("ctr".equals(penAlignmentString))
            {
            	penAlignment = PenAlignment.CENTER;
            }
            else if ("in".equals(penAlignmentString))
            {
            	penAlignment = PenAlignment.INSET;
            }
            properties.put( 
            		1814,
            		EnumValue.of(penAlignment));
        }

        new FillConverter();
        // The fill choices are tried in the order noFill, solidFill, gradientFill, patternFill,
        // and only the first non-null one is converted. Any later ones are ignored.
        FillFormat fill = null;
        if (shapeOutlineProperties.noFill != null)
        {
            fill = NoFill.getInstance();
        }
        else if (shapeOutlineProperties.solidFill != null)
        {
        	// findColorIndex returns -1 when the colour has no index to keep. In that case the
        	// SolidFill is built from the colour alone, without an IntValue index.
        	int colorIndex = FillConverter.findColorIndex(shapeOutlineProperties.solidFill);
            if (colorIndex != -1)
            {
                fill = new SolidFill(ColorConverter.colorFromLineChoice(shapeOutlineProperties.solidFill), 
                		IntValue.of(colorIndex));
            }
            else
            {
                fill = new SolidFill(ColorConverter.colorFromLineChoice(shapeOutlineProperties.solidFill));
            }
        }
        else if (shapeOutlineProperties.gradientFill != null)
        {
            // A gradient with neither linear nor path data leaves fill null, so no fill key is
            // written for it.
            if (shapeOutlineProperties.gradientFill.linear != null)
            {
                fill = FillConverter.convertLinearGradient(shapeOutlineProperties.gradientFill);
            }
            else if (shapeOutlineProperties.gradientFill.path != null)
            {
                fill = FillConverter.convertPathGradient(shapeOutlineProperties.gradientFill);
            }
        }
        else if (shapeOutlineProperties.patternFill != null)
        {
        	// Pct5 is used when no preset is given. Note that the PatternFill constructor takes
        	// the background colour before the foreground colour.
        	PatternType pattern = PatternType.Pct5;
            if (shapeOutlineProperties.patternFill.preset != null)
            {
                pattern = ValueParser.parsePatternType(shapeOutlineProperties.patternFill.preset);
            }
            Color2 fgColor = ColorConverter.colorFromLineChoice(shapeOutlineProperties.patternFill.foreground);
            Color2 bgColor = ColorConverter.colorFromLineChoice(shapeOutlineProperties.patternFill.background);
            fill = new PatternFill(
            		pattern, bgColor, fgColor);
        }

        // Key 1804 is written only when one of the branches above actually built a fill.
        if (fill != null)
        {
            properties.put(1804, fill);
        }
        
        LineDash lineDash = null;
        // presetDash takes precedence over customDash. If presetDash exists but its value is null,
        // no dash key is written, and customDash is not checked either because of the else-if.
        if (shapeOutlineProperties.presetDash != null)
        {
        	if(shapeOutlineProperties.presetDash.value != null){
        		String presetDashString = shapeOutlineProperties.presetDash.value;
        		if ("dash".equals(presetDashString))
                {
        			lineDash = LineDash.DASH;
                }
                else if ("dashDot".equals(presetDashString))
                {
                	lineDash = LineDash.DASH_DOT;
                }
                else if ("dot".equals(presetDashString))
                {
                	lineDash = LineDash.DOT;
                }
                else if ("lgDash".equals(presetDashString))
                {
                	lineDash = LineDash.LG_DASH;
                }
                else if ("lgDashDot".equals(presetDashString))
                {
                	lineDash = LineDash.LG_DASH_DOT;
                }
                else if ("lgDashDotDot".equals(presetDashString))
                {
                	lineDash = LineDash.LG_DASH_DOT_DOT;
                }
                else if ("solid".equals(presetDashString))
                {
                	lineDash = LineDash.SOLID;
                }
                else if ("sysDash".equals(presetDashString))
                {
                	lineDash = LineDash.SYS_DASH;
                }
                else if ("sysDashDot".equals(presetDashString))
                {
                	lineDash = LineDash.SYS_DASH_DOT;
                }
                else if ("sysDashDotDot".equals(presetDashString))
                {
                	lineDash = LineDash.SYS_DASH_DOT_DOT;
                }
                else if ("sysDot".equals(presetDashString))
                {
                	lineDash = LineDash.SYS_DOT;
                }
                else
                {
                	// An unknown preset token falls back to SOLID, so a preset dash that is
                	// present always writes key 1803.
                	lineDash = LineDash.SOLID;
                }
        		properties.put(1803, lineDash);
            }
        }
        else if (shapeOutlineProperties.customDash != null)
        {
        	lineDash = new CustomLineDash(null);
        	properties.put(1803, lineDash);
        }
        
        LineJoinType lineJoin = null;
        // Round takes precedence over bevel, and bevel over miter. A miter join stores only its
        // limit, under key 1812, and writes nothing under the join-type key 1811.
        if (shapeOutlineProperties.roundJoin != null)
        {
        	lineJoin = LineJoinType.Round;
        	properties.put(1811, EnumValue.of(lineJoin));
        }
        else if (shapeOutlineProperties.bevelJoin != null)
        {
        	lineJoin = LineJoinType.Bevel;
        	properties.put(1811, EnumValue.of(lineJoin));
        }
        else if (shapeOutlineProperties.miterJoin != null)
        {
        	properties.put(1812, IntValue.of(shapeOutlineProperties.miterJoin.limit));
        }

        // The head and tail ends are handled the same way, with each sub-attribute checked and
        // stored on its own. Head uses keys 1805 for type, 1806 for length and 1807 for width;
        // tail uses 1808, 1809 and 1810.
        if (shapeOutlineProperties.headEnd != null)
        {
        	if (shapeOutlineProperties.headEnd.type != null)
            {
            	properties.put(1805, EnumValue.of(LineConverter.parseArrowHead(shapeOutlineProperties.headEnd.type)));
            }
            if (shapeOutlineProperties.headEnd.width != null)
            {
            	properties.put(1807, EnumValue.of(LineConverter.parseArrowWidth(shapeOutlineProperties.headEnd.width)));
            }
            if (shapeOutlineProperties.headEnd.length != null)
            {
            	properties.put(1806, EnumValue.of(LineConverter.parseArrowLength(shapeOutlineProperties.headEnd.length)));
            }
        }
        if (shapeOutlineProperties.tailEnd != null)
        {
            if (shapeOutlineProperties.tailEnd.type != null)
            {
            	properties.put(1808, EnumValue.of((LineConverter.parseArrowHead(shapeOutlineProperties.tailEnd.type))));
            }
            if (shapeOutlineProperties.tailEnd.width != null)
            {
            	properties.put(1810, EnumValue.of(LineConverter.parseArrowWidth(shapeOutlineProperties.tailEnd.width)));
            }
            if (shapeOutlineProperties.tailEnd.length != null)
            {
                properties.put(1809, 
                		EnumValue.of(LineConverter.parseArrowLength(shapeOutlineProperties.tailEnd.length)));
            }
        }
        return properties;
	}
	
	/**
	 * Maps "lg", "med" and "sm" to the three ArrowWidth sizes; any other token returns null.
	 */
	private static ArrowWidth parseArrowWidth(String arrowWidth) {
	    if ("lg".equals(arrowWidth))
	    {
	    	return ArrowWidth.Large;
	    }
	    else if ("med".equals(arrowWidth))
	    {
	    	return ArrowWidth.Medium;
	    }
	    else if ("sm".equals(arrowWidth))
	    {
	    	return ArrowWidth.Small;
	    }
	    else
	    {
	    	return null;
	    }
	}

	/**
	 * Uses the same three tokens as parseArrowWidth but returns ArrowLength values; unknown tokens
	 * return null.
	 */
	private static ArrowLength parseArrowLength(String arrowLength) {
        if ("lg".equals(arrowLength))
        {
            return ArrowLength.Large;
        }
        if ("med".equals(arrowLength))
        {
            return ArrowLength.Medium;
        }
        if ("sm".equals(arrowLength))
        {
            return ArrowLength.Small;
        }
        return null;
	}
}

/*
 * Reads a table style list part from a PartStore and converts each table style definition into a
 * TableStyleProperties map, which it appends to an internal list. Each definition gets its GUID
 * id, its name, a background fill and up to thirteen per-region cell styles. Each cell style is
 * built by convertTextStyle from bold, italic, font, colour, border lines and cell fill. Where the
 * source holds a theme style-matrix reference instead of a direct value, a reference object is
 * stored that keeps this loader and the source ref, so it can be resolved later. The list grows
 * with each loadShapes call and is exposed as it is through getShapes.
 */
package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.document.PartName;
import com.lanrobex.office.powerpoint.document.PartStore;
import com.lanrobex.office.powerpoint.document.XmlPart;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.StyleMatrixRef;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.TablePartStyleDefinition;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.TableStyleDefinition;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.TableStyleList;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.ThemeableLine;
import com.lanrobex.office.powerpoint.properties.BooleanValue;
import com.lanrobex.office.powerpoint.properties.CStringRecord;
import com.lanrobex.office.powerpoint.properties.CellStyleProperties;
import com.lanrobex.office.powerpoint.properties.FillFormat;
import com.lanrobex.office.powerpoint.properties.GuidValue;
import com.lanrobex.office.powerpoint.properties.PropertyValue;
import com.lanrobex.office.powerpoint.properties.TableStyleProperties;
import com.lanrobex.office.powerpoint.properties.ThemeReference;
import com.lanrobex.office.powerpoint.properties.ThemeReferenceValue;
import com.lanrobex.office.powerpoint.properties.WrappedValue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ShapeListLoader {
	/**
	 * Holds the TableStyleProperties built by every loadShapes call on this instance, in document
	 * order; entries are never removed.
	 */
	private List shapes = new ArrayList();

	/**
	 * Builds one cell-style map from a table part style. Text attributes and cell attributes are
	 * each optional, and only the ones present get keys.
	 */
	private CellStyleProperties convertTextStyle(TablePartStyleDefinition style) {
		CellStyleProperties nativeStyle = new CellStyleProperties();
		if(style.textStyle != null){
			if(style.textStyle.bold != null){
				// Both "def" and "off" store false; see parseOnOff.
				nativeStyle.put(2501, BooleanValue.of(parseOnOff(style.textStyle.bold)));
			}
			if(style.textStyle.italic != null){
				nativeStyle.put(2502, BooleanValue.of(parseOnOff(style.textStyle.italic)));
			}
			// The presence of either a font or a font reference only stores the placeholder
			// PropertyValue.DEFAULT under key 2503; the font itself is not converted here.
			if( style.textStyle.font != null	|| style.textStyle.fontRef != null ){
				nativeStyle.put(2503, PropertyValue.DEFAULT);
			}
			
			// The colour is stored only when colorFromTextChoice returns a non-null value for this
			// text style.
			if(ColorConverter.colorFromTextChoice(style.textStyle) != null){
				nativeStyle.put(2504, ColorConverter.colorFromTextChoice(style.textStyle));
			}
		}
		
		if(style.cellStyle != null){
			// Each border side that is present goes through convertFill, which throws if that side
			// has neither a line nor a lineRef.
			if(style.cellStyle.borders != null){
				if(style.cellStyle.borders.left != null){
					nativeStyle.put(2505,
							convertFill(style.cellStyle.borders.left));
				}
				if(style.cellStyle.borders.right != null){
					nativeStyle.put(2507,
							convertFill(style.cellStyle.borders.right));
				}
				if(style.cellStyle.borders.top != null){
					nativeStyle.put(2506,
							convertFill(style.cellStyle.borders.top));
				}
				if(style.cellStyle.borders.bottom != null){
					nativeStyle.put(2508,
							convertFill(style.cellStyle.borders.bottom));
				}
				if(style.cellStyle.borders.insideHorizontal != null){
					nativeStyle.put(2509,
							convertFill(style.cellStyle.borders.insideHorizontal));
				}
				if(style.cellStyle.borders.insideVertical != null){
					nativeStyle.put(2510,
							convertFill(style.cellStyle.borders.insideVertical));
				}
				if(style.cellStyle.borders.topLeftToBottomRight != null){
					nativeStyle.put(2511,
							convertFill(style.cellStyle.borders.topLeftToBottomRight));
				}
				if(style.cellStyle.borders.topRightToBottomLeft != null){
					nativeStyle.put(2512,
							convertFill(style.cellStyle.borders.topRightToBottomLeft));
				}
			}
			
			// A direct fill takes precedence over fillRef. The direct fill is converted right away
			// and wrapped as a fixed theme reference.
			if(style.cellStyle.fill != null){
				FillFormat fill = new FillConverter().convertFill(style.cellStyle.fill);
				ThemeReferenceValue wrapped = ThemeReferenceValue.of(ThemeReference.of(fill));
				nativeStyle.put(2513, wrapped);
			}else if(style.cellStyle.fillRef != null){
				// The style-matrix index is narrowed to int, and the CellFillReference keeps this
				// loader and the original ref so it can be resolved later.
				int colorIndex = (int)style.cellStyle.fillRef.index;
				StyleMatrixRef scc = style.cellStyle.fillRef;

				ThemeReferenceValue out = ThemeReferenceValue.of(new CellFillReference(this, colorIndex, scc));
				nativeStyle.put(2513, out);	
			}else{
				// With neither fill nor fillRef, no key 2513 is written and the map is returned
				// early with the same content it would otherwise end with.
				return nativeStyle;
			}
		}

		return nativeStyle;
	}
	
	/**
	 * Turns one themeable border line into a theme reference value. A direct line is converted
	 * through LineConverter and wrapped; otherwise a BorderLineReference is stored that keeps this
	 * loader and the lineRef.
	 */
	private ThemeReferenceValue convertFill(ThemeableLine fill){
		if(fill.line != null){
			return ThemeReferenceValue.of(ThemeReference.of(WrappedValue.of(LineConverter.toLineProperties(fill.line))));
		}else if(fill.lineRef != null){
			int colorIndex =(int)fill.lineRef.index;
			StyleMatrixRef scc = fill.lineRef;
			return ThemeReferenceValue.of(new BorderLineReference(this, colorIndex, scc));
		}
		// Reached only when both line and lineRef are null, and throws a RuntimeException with no
		// message.
		throw new RuntimeException();
	}
	
	/**
	 * Accepts only three tokens: for example "on" gives true, while "def" and "off" give false.
	 * Any other value, including null, throws a RuntimeException.
	 */
	private static boolean parseOnOff(String s){
		if ("def".equals(s)) {
			return false;
		} else if ("off".equals(s)) {
			return false;
		} else if ("on".equals(s)) {
			return true;
		} else {
			throw new RuntimeException("Illgal type:" + s);
		}
	}
	
	/**
	 * Builds one table style map. The id has its braces swapped for spaces and is trimmed, so
	 * "{12345678-1234-1234-1234-123456789ABC}" becomes a plain GUID string before UUID.fromString
	 * parses it. A null id throws, and a malformed id makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	public final TableStyleProperties convertShapeProperties(TableStyleDefinition updateInfo){
		TableStyleProperties nativeStyle = new TableStyleProperties();
		
		// the style id is a braced GUID
		nativeStyle.put(2401, 
				new GuidValue(UUID.fromString(updateInfo.styleId.replace('{', ' ').replace('}', ' ').trim())));	
		nativeStyle.put(2402, new CStringRecord(updateInfo.styleName));
		// The background can be a direct fill, which is converted now, or a fillRef, which becomes
		// a TableBackgroundReference. When both are null, no key 2403 is written.
		if(updateInfo.background != null){
			if(updateInfo.background.fill != null){
				FillFormat fill = new FillConverter().convertFill(updateInfo.background.fill);
				ThemeReferenceValue nestedFill = ThemeReferenceValue.of(ThemeReference.of(fill));
				nativeStyle.put(2403, nestedFill);
			}else if(updateInfo.background.fillRef != null){
				int colorIndex =(int)updateInfo.background.fillRef.index;
				StyleMatrixRef scc = updateInfo.background.fillRef;
				ThemeReferenceValue nestedFill = ThemeReferenceValue.of(new TableBackgroundReference(this, colorIndex, scc));
				nativeStyle.put(2403, nestedFill);
			}
		}
		
		// Each table region that is present, from whole table through the corner cells, is
		// converted with convertTextStyle and stored under its own key from 2405 to 2417.
		if(updateInfo.wholeTable != null){
			TablePartStyleDefinition refStyle = updateInfo.wholeTable;
			nativeStyle.put(2405, 
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.band1Horizontal != null){
			TablePartStyleDefinition refStyle = updateInfo.band1Horizontal;
			nativeStyle.put(2406, 
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.band2Horizontal != null){
			TablePartStyleDefinition refStyle = updateInfo.band2Horizontal;
			nativeStyle.put(2407, 
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.band1Vertical != null){
			TablePartStyleDefinition refStyle = updateInfo.band1Vertical;
			nativeStyle.put(2408, 
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}

		if(updateInfo.band2Vertical != null){
			TablePartStyleDefinition refStyle = updateInfo.band2Vertical;
			nativeStyle.put(2409, 
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.lastColumn != null){
			TablePartStyleDefinition refStyle = updateInfo.lastColumn;
			nativeStyle.put(2410, 
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.firstColumn != null){
			TablePartStyleDefinition refStyle = updateInfo.firstColumn;
			nativeStyle.put(2411,
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.lastRow != null){
			TablePartStyleDefinition refStyle = updateInfo.lastRow;
			nativeStyle.put(2412,
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.southEastCell != null){
			TablePartStyleDefinition refStyle = updateInfo.southEastCell;
			nativeStyle.put(2413,
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.southWestCell != null){
			TablePartStyleDefinition refStyle = updateInfo.southWestCell;
			nativeStyle.put(2414,
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.firstRow != null){
			TablePartStyleDefinition refStyle = updateInfo.firstRow;
			nativeStyle.put(2415,
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.northEastCell != null){
			TablePartStyleDefinition refStyle = updateInfo.northEastCell;
			nativeStyle.put(2416,
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		if(updateInfo.northWestCell != null){
			TablePartStyleDefinition refStyle = updateInfo.northWestCell;
			nativeStyle.put(2417,
					WrappedValue.of(this.convertTextStyle(refStyle)));
		}
		
		return nativeStyle;
	}
	
	/**
	 * Returns the internal list itself rather than a copy, so callers see later additions and any
	 * change they make affects this loader.
	 */
	public final List getShapes(){
		return this.shapes;
	}
	
	/**
	 * Does nothing when the store has no part with this name. Otherwise the part must be an
	 * XmlPart whose root is a TableStyleList, or the casts throw ClassCastException. Calling it
	 * again appends further entries without clearing the list.
	 */
	public final void loadShapes(PartStore store,
			PartName oid){
		if(store.contains(oid)){
			XmlPart data = (XmlPart) store.get(oid);
			TableStyleList shapeList = (TableStyleList) data.getRoot();
			// styles is cast without a check, so each element is assumed to be a
			// TableStyleDefinition.
			for(TableStyleDefinition so : (List<TableStyleDefinition>) shapeList.styles){
				TableStyleProperties os = this.convertShapeProperties(so);
				this.shapes.add(os);
			}
		}
	}
}

/*
 * Answers layout and paint queries for one element by reading its computed Style and turning the
 * string values into numbers, lengths, insets, colors, border and shadow descriptors. Each getter
 * calls element.computeStyles() again, treats a null Style like an absent value, and maps one
 * Style property to its result; several getters read a property other than the one their name
 * suggests, so the source property must be checked per method. Only getColor uses the parent
 * state, falling back up the chain when no color is set. The image getters also store their result
 * on the element and ask the element's context to load an image when the URI differs from the
 * stored one.
 */
package cn.valbetor.tiny.frame.css.render;

import android.graphics.Color;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.log.TinyLog;

import java.net.URI;

public class StyledSheetRenderState implements ComputedStyle 
{
	/**
	 * Read only by getColor, which asks it for a color when this element has none; a null parent
	 * ends that chain and the color stays null.
	 */
	protected StyledSheetRenderState // the CSS context of the parent element
				parent;
	protected FrameElement	element; // element whose CSS properties we store
	protected float widthScale=1;
	protected float heightScale=1;
	/**
	 * Create an instance.
	 * 
	 * @param parent
	 *            The CSS context of the parent.
	 */
	public StyledSheetRenderState(StyledSheetRenderState parent, FrameElement element) 
	{
		// element must be non-null, since every getter dereferences it without a check; parent may
		// be null.
		this.parent = parent;
		this.element = element;
	}
	
    /**
     * Used for radius and shadow tokens so one malformed number becomes 0 instead of discarding
     * the whole value; e.g. "4px" gives 0 and "2.5" gives 2.5.
     */
    private float parseFloatOrZero(String str) {
        float ret;
        try {
            ret = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            ret = 0;
        }
        return ret;
    }
    
    /**
     * 从style中获取position的属性
     * absolute为1，relative为2，其他为-1
     */
	@Override
	public int getDisplay() 
	{
		String display=null;
		Style style=element.computeStyles();
		int position=-1;
		if(style!=null)
		{
			// The value comes from the style's position property; a null Style leaves display null
			// and the result -1.
			display = style.getPosition();
		}
		if(display!=null)
		{
			if("absolute".equals(display))
			{
		        position = 1;
			}
			else if("relative".equals(display))
			{
				position = 2;
			}	
		}
		return position;
	}
	

	
	/**
	 * Reads the style's pivot value. The first token sets bottom and the second, if given, sets
	 * left, both parsed as integers. Top and right keep
	 * EdgeInsets defaults. Returns null when there is no value.
	 */
	@Override
	public EdgeInsets getMargin()
	{
		Style style = element.computeStyles();
        String condMargin = null;
        if(style==null)
        {
        	condMargin = null;
        }else
        {
        	condMargin = style.getPivot();
        }
		EdgeInsets margin;
		if(condMargin!=null)
		{
			margin=new EdgeInsets();
			// Splits on single whitespace characters, so "4 8" gives bottom 4 and left 8, while a
			// doubled space or a decimal such as "4.5" makes Integer.valueOf throw
			// NumberFormatException to the caller.
			String[] marginStr = condMargin.split("\\s");
			margin.setBottom(Integer.valueOf(marginStr[0]));
			if(marginStr.length>1)
			{
				margin.setLeft(Integer.valueOf(marginStr[1]));
			}
		}
		else
		{
			margin = null;
		}
		return margin;
	}
	
	/**
	 * 从style中获取background-position的属性
	 */
    public void applyBackgroundPosition(BackgroundImage bg)
    {
        // style is used without a null check; getBackgroundImage only calls this after
        // getBackgroundImageUri returned a URI, which needed a non-null Style on its own
        // computeStyles call.
        Style style = element.computeStyles();
        String backgroundPosition = style.getBackgroundPosition();
        if(backgroundPosition!=null)
        {
            // With a position given, both axes start at code 2 and each keyword overrides one
            // axis, later tokens winning; e.g. "right top" gives width 3 and height 1, "top
            // bottom" ends with height 4, and "center" matches nothing and keeps 2 and 2.
            bg.width = 2;
            bg.height = 2;
            String[] bp = backgroundPosition.split("\\s+");
            for (String b : bp) {
                if ("top".equals(b)) {
                	bg.height = 1;
                } else if ("bottom".equals(b)) {
                	bg.height = 4;
                } else if ("left".equals(b)) {
                	bg.width = 0;
                } else if ("right".equals(b)) {
                	bg.width = 3;
                }
            }
        }else
        {
        	// Without a position value the same codes that "left" and "top" produce are used.
        	bg.width = 0;
            bg.height = 1;
        }
    }	
	
	@Override
	public float getFontSize()
	{
		Style style = element.computeStyles();
        String condFontSize = null;
        if(style==null)
        {
        	condFontSize = null;
        }else
        {
        	// The value is the style's opacity string parsed as a float, e.g. "0.5" returns 0.5.
        	condFontSize = style.getOpacity();
        }
		float fontSize=-1;
		if(condFontSize!=null)
		{
			// A non-numeric value is printed and leaves the -1 that also marks an absent value.
			try
			{
				fontSize=Float.parseFloat(condFontSize);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fontSize;
	}

	@Override
	public Length getTop() {
		Style style = element.computeStyles();
        String condTop = null;
        if(style==null)
        {
        	condTop = null;
        }else
        {
        	// Reads the style's left property; getBottom, getLeft and getRight likewise read
        	// right, top and bottom respectively.
        	condTop = style.getLeft();
        }
        Length top;
		if(condTop==null)
		{
			// An absent value yields a no-argument Length rather than null, so callers of the four
			// offset getters never receive null.
			top=new Length();
		}else
		{
			top=new Length(condTop);
			// For unit code 1 the value is truncated toward zero, e.g. 12.7 becomes 12.0 and -3.5
			// becomes -3.0.
			if(top.unit==1)			
				top.value=(int)top.value;
		}
		return top;
	}

	@Override
	public Length getBottom() {
		Style style = element.computeStyles();
        String condBottom = null;
        if(style==null)
        {
        	condBottom = null;
        }else
        {
        	condBottom = style.getRight();
        }
        Length bottom;
		if(condBottom==null)
		{
			// Same default as getTop when the style has no right value.
			bottom=new Length();
		}else
		{
			bottom=new Length(condBottom);
			if(bottom.unit==1)			
				bottom.value=(int)bottom.value;
		}
		return bottom;
	}

	@Override
	public Length getLeft() {
		Style style = element.computeStyles();
        String condLeft = null;
        if(style==null)
        {
        	condLeft = null;
        }else
        {
        	condLeft = style.getTop();
        }
        Length left;
		if(condLeft==null)
		{
			// Same default as getTop when the style has no top value.
			left=new Length();
		}else
		{
			left=new Length(condLeft);
			if(left.unit==1)			
				left.value=(int)left.value;
		}
		return left;
	}

	@Override
	public Length getRight() {
		Style style = element.computeStyles();
        String condRight = null;
        if(style==null)
        {
        	condRight = null;
        }else
        {
        	condRight = style.getBottom();
        }
        Length right;
		if(condRight==null)
		{
			// Same default as getTop when the style has no bottom value.
			right=new Length();
		}else
		{
			right=new Length(condRight);
			if(right.unit==1)			
				right.value=(int)right.value;
		}
		return right;
	}

	@Override
	public int getZIndex() {
		Style style = element.computeStyles();
        String condZIndex = null;
        if(style==null)
        {
        	condZIndex = null;
        }else
        {
        	// Reads visibility: "hidden" gives 1, any other string 0, and an absent value -1.
        	condZIndex = style.getVisibility();
        }
		int zIndex=-1;
		if(condZIndex!=null)
		{
			if("hidden".equals(condZIndex))
				zIndex=1;
			else
				zIndex=0;
		}
		return zIndex;
	}
	
	
    @Override
    public Color2 getColor() 
    {
        Style style = element.computeStyles();
        String condFontColor = null;
        Color2 ret=null;
        if(style==null)
        {
        	condFontColor = null;
        }else
        {
        	condFontColor = style.getColor();
        }
        // Only an absent value is inherited; a present but unparsable string is swallowed and
        // returns null without asking the parent.
        if (condFontColor != null) {
            try {
                ret = Color2.parseColor(condFontColor);
            }catch (NumberFormatException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        else
        {
            if (parent != null)
            {
                // Recurses up the parent chain until some ancestor has a color value or a root
                // with no parent returns null.
                ret = parent.getColor();
            }
        }
        return ret;
    }

    @Override
    public Color2 getBackgroundColor() {
        Style style = element.computeStyles();
        String condColor = null;
        Color2 ret=null;
        if(style==null)
        {
        	condColor = null;
        }else
        {
        	condColor = style.getBackgroundColor();
        }
        // If parseColor throws NumberFormatException or IllegalArgumentException the earlier value
        // stays, so an unparsable string yields null and "transparent" yields TRANSPARENT unless
        // parseColor returns for it.
        if (condColor != null) {
        	if(condColor.equals("transparent"))
        	{
        		ret=Color2.TRANSPARENT;
        	}
            try {
                ret=Color2.parseColor(condColor);
            }
            catch (NumberFormatException e) 
            {
            } catch (IllegalArgumentException e) {
            }
        }
        return ret;
    }
    
    @Override
    public ContentSource getContent()
    {
    	ContentSource contentSource=null;
    	 Style style = element.computeStyles();
         String content = null;
         if(style==null)
         {
        	 content = null;
         }else
         {
        	 // The source is the style's backgroundAm value.
        	 content = style.getBackgroundAm();
         }
         if(content!=null)
         {
        	contentSource=new ContentSource();
        	// "none" returns an empty source without storing it, so element.ambientImages keeps
        	// whatever it held before.
        	if(content.equals("none"))
         	{
         		return contentSource;
         	}
        	try 
        	{
        		String[] cSplit=content.split("\\s+");
				// The first token loses its first four and its last character and the second token
				// is the count; e.g. "url(a.png) 8" gives URI a.png and count 8.
				URI url=new URI(cSplit[0].substring(4,cSplit[0].length()-1));
				contentSource.baseUri=url;
				// When the element already holds a source with an equal URI, that stored object is
				// returned and no load is requested.
				if(element.ambientImages!=null&&element.ambientImages.baseUri!=null
						&&element.ambientImages.baseUri.equals(url))
					return element.ambientImages;
				else
				{
					contentSource.count=Integer.parseInt(cSplit[1]);
					// A different URI asks the element's context to load it; the new source is
					// then stored on the element below.
					element.getContext().loadAmBakcground(contentSource.baseUri,element);
				}
			}catch (Exception e) 
        	{
				// A bad URI, a token shorter than five characters or a missing or non-numeric
				// count lands here; the partly filled source is still stored on the element and
				// returned.
				e.printStackTrace();
			} 
        	element.ambientImages=contentSource;
         }
    	return contentSource;
    }

    @Override
    public BackgroundImage getBackgroundImage() 
    {
    	BackgroundImage bgImage = null;
    	// Each of these helpers is called twice, and each call recomputes the element's styles.
    	if(getBackgroundColor()!=null||getBackgroundImageUri()!=null)
    	{
    		bgImage=new BackgroundImage();	
    		bgImage.color=getBackgroundColor();
    		bgImage.uri=getBackgroundImageUri();
    		// With a color but no image URI, the descriptor is stored on the element and returned
    		// without fit, repeat or position, replacing any earlier image descriptor.
    		if(bgImage.uri==null)
    		{
    			TinyLog.e("StyledSheetRenderState", "background.backgroundImage == null");
    			element.backgroundImage=bgImage;
    			return bgImage;
    		}
    		// fit is the style's background-fit string and repeat its background-repeat value,
    		// taken through these two helpers.
    		bgImage.fit=getFontFamily();
    		bgImage.repeat=getFlexGrow();
    		applyBackgroundPosition(bgImage);
    		
    		// Equal URIs mean the stored descriptor and its bitmap are kept, so no new load is
    		// requested.
    		if(element.backgroundImage!=null&&bgImage.uri.equals(element.backgroundImage.uri))
    		{
    			// same image: only update the properties of the existing background
    			element.backgroundImage.width=bgImage.width;
    			element.backgroundImage.height=bgImage.height;
    			element.backgroundImage.color=bgImage.color;
    			element.backgroundImage.repeat=bgImage.repeat;
    			return element.backgroundImage;
    		}
    		else
    		{
				// A new URI triggers a load; the old descriptor's bitmap, if any, is copied onto
				// the new one before it replaces the element's descriptor.
				element.getContext().loadBakcgroundImage(bgImage.uri,element);
				if(element.backgroundImage!=null&&element.backgroundImage.bitmap!=null)
					bgImage.bitmap=element.backgroundImage.bitmap;
				element.backgroundImage=bgImage;
    		}
    	}
    	return bgImage;
    }
    
    @Override
    public CachedBitmap getCachedImage()
    {
    	CachedBitmap cachedImage=null;
    	 Style style = element.computeStyles();
         String background9image = null;
         if(style==null)
         {
        	 background9image = null;
         }else
         {
        	 // The source is the style's background9Image value, in the same "url(x) n" layout as
        	 // getContent, where n becomes the size.
        	 background9image = style.getBackground9Image();
         }
         if(background9image!=null)         
         {
        	cachedImage=new CachedBitmap();
        	try 
         	{
        		String[] imageSplit=background9image.split("\\s+");
				URI url=new URI(imageSplit[0].substring(4,imageSplit[0].length()-1));
				cachedImage.uri=url;
				// An equal URI returns the element's stored foreground image and skips the load.
				if(element.foregroundImage!=null&&element.foregroundImage.uri!=null&&element.foregroundImage.uri.equals(url))
				{
					return element.foregroundImage;
				}
				else
				{
					// A non-numeric or missing size throws here, before the load request, and the
					// exception is swallowed by the empty catch.
					cachedImage.setSize(Integer.parseInt(imageSplit[1]));
					element.getContext().loadBakcground9Image(cachedImage.uri,element);
					element.foregroundImage=cachedImage;
				}
			} catch (Exception e) 
         	{
			}
        	// Runs after a caught exception too, so a malformed value still replaces the element's
        	// foreground image with a partly filled descriptor.
        	element.foregroundImage=cachedImage;
         }
    	return cachedImage;
    }

    public URI getBackgroundImageUri() 
    {
        Style style = element.computeStyles();
        String bgImage = null;
        if(style==null)
        {
        	bgImage = null;
        }else
        {
        	bgImage = style.getBackgroundImage();
        }
        URI url = null;
        // Values of four characters or fewer are ignored; longer ones lose their first four and
        // last character, e.g. "url(b.png)" becomes b.png, and a URI syntax error leaves null.
        if(bgImage!=null&&bgImage.length()>4)
        {
        	try 
        	{
				url=new URI(bgImage.substring(4, bgImage.length()-1));
			} catch (Exception e) 
        	{
			}
        }
            return url;
    }

    public String getFontFamily()
    {
        Style style = element.computeStyles();
        String bgFit = null;
        if(style==null)
        {
        	return null;
        }else
        {
        	// Returns the style's background-fit string, or null when there is no Style.
        	bgFit = style.getBackgroundFit();
        }
        return bgFit;
    }   

    public int getFlexGrow()
    {
        Style style = element.computeStyles();
        // 1 is returned when there is no Style; otherwise the style's backgroundRepeat value is
        // returned as is.
        int bgRepeat = 1;
        if(style==null)
        {
        	return bgRepeat;
        }else
        {
        	bgRepeat = style.getBackgroundRepeat();
        }
        return bgRepeat;
    }

	@Override
	public Length getWidth() {
		Style style = element.computeStyles();
        String width = null;
        Length wid=null;
        if(style==null)
        {
        	width = null;
        }else
        {
        	width = style.getWidth();
        }
		// Unlike the offset getters, an absent width returns null rather than a default Length.
		if(width!=null)
		{
			wid=new Length(width);
                        if (wid.unit == 1) {
                            wid.value =  wid.value;
                        }
		}		
		return wid;
	}

	@Override
	public Length getHeight() {
		Style style = element.computeStyles();
        String height = null;
        Length hei=null;
        if(style==null)
        {
        	height = null;
        }else
        {
        	height = style.getHeight();
        }
		// An absent height likewise returns null.
		if(height!=null)
		{
			hei=new Length(height);
                        if (hei.unit == 1) {
                            hei.value =  hei.value;
                        }
		}		
		return hei;
	}

	@Override
	public EdgeInsets getPadding() {
		Style style = element.computeStyles();
        String margin = null;
        EdgeInsets mar;
        if(style==null)
        {
        	margin = null;
        }else
        {
        	// Reads the style's margin property; an absent value gives all-zero insets.
        	margin = style.getMargin();
        }
		if(margin!=null)
		{
			mar=new EdgeInsets();
			// One token sets every side, two set left/right then top/bottom, three set left,
			// top/bottom, right, and four set left, top, right, bottom; e.g. "10% 5" gives left
			// and right 10 with unit code 3 and top and bottom 5.
			String marStr[]=margin.split("\\s+");
			if(marStr.length==1)
			{
				// A % anywhere in a token sets unit code 3 for the sides it feeds and is removed
				// before Float.valueOf; any other suffix such as "px" throws NumberFormatException
				// to the caller.
				if(marStr[0].indexOf("%")>-1)
				{
					mar.setLeftUnit(3);
					mar.setTopUnit(3);
					mar.setRightUnit(3);
					mar.setBottomUnit(3);
					marStr[0]=marStr[0].replace("%", "");
				}
				mar.setLeft(Float.valueOf(marStr[0]));
				mar.setRight(Float.valueOf(marStr[0]));
				mar.setBottom(Float.valueOf(marStr[0]));
				mar.setTop(Float.valueOf(marStr[0]));
			}else if(marStr.length==2)
			{
				if(marStr[0].indexOf("%")>-1)
				{
					mar.setLeftUnit(3);
					mar.setRightUnit(3);
					marStr[0]=marStr[0].replace("%", "");
				}				
				mar.setLeft(Float.valueOf(marStr[0]));
				mar.setRight(Float.valueOf(marStr[0]));
				
				if(marStr[1].indexOf("%")>-1)
				{
					mar.setTopUnit(3);
					mar.setBottomUnit(3);
					marStr[1]=marStr[1].replace("%", "");
				}
				mar.setBottom(Float.valueOf(marStr[1]));
				mar.setTop(Float.valueOf(marStr[1]));
			}else if(marStr.length==3)
			{
				if(marStr[0].indexOf("%")>-1)
				{
					mar.setLeftUnit(3);
					marStr[0]=marStr[0].replace("%", "");
				}				
				mar.setLeft(Float.valueOf(marStr[0]));
				
				if(marStr[2].indexOf("%")>-1)
				{
					mar.setRightUnit(3);
					marStr[2]=marStr[2].replace("%", "");
				}				
				mar.setRight(Float.valueOf(marStr[2]));
				
				if(marStr[1].indexOf("%")>-1)
				{
					mar.setTopUnit(3);
					mar.setBottomUnit(3);
					marStr[1]=marStr[1].replace("%", "");
				}
				mar.setBottom(Float.valueOf(marStr[1]));
				mar.setTop(Float.valueOf(marStr[1]));
			}else if(marStr.length==4)
			{
				if(marStr[0].indexOf("%")>-1)
				{
					mar.setLeftUnit(3);
					marStr[0]=marStr[0].replace("%", "");
				}				
				mar.setLeft(Float.valueOf(marStr[0]));
				
				if(marStr[2].indexOf("%")>-1)
				{
					mar.setRightUnit(3);
					marStr[2]=marStr[2].replace("%", "");
				}				
				mar.setRight(Float.valueOf(marStr[2]));
				
				if(marStr[1].indexOf("%")>-1)
				{
					mar.setTopUnit(3);
					marStr[1]=marStr[1].replace("%", "");
				}
				mar.setTop(Float.valueOf(marStr[1]));
				
				if(marStr[3].indexOf("%")>-1)
				{
					mar.setBottomUnit(3);
					marStr[3]=marStr[3].replace("%", "");
				}
				mar.setBottom(Float.valueOf(marStr[3]));
			}			
		}		
		else
		{
			mar = new EdgeInsets(0,0,0,0);
		}
		return mar;
	}

	@Override
	public EdgeInsets getBorder() {
		Style style = element.computeStyles();
        String padding = null;
        EdgeInsets pad;
        if(style==null)
        {
        	padding = null;
        }else
        {
        	// Uses the same token layouts and % handling as getPadding, but reads the style's
        	// padding property.
        	padding = style.getPadding();
        }
		if(padding!=null)
		{
			pad=new EdgeInsets();
			String padStr[]=padding.split("\\s+");
			if(padStr.length==1)
			{
				if(padStr[0].indexOf("%")>-1)
				{
					pad.setLeftUnit(3);
					pad.setTopUnit(3);
					pad.setRightUnit(3);
					pad.setBottomUnit(3);
					padStr[0]=padStr[0].replace("%", "");
				}
				pad.setLeft(Float.valueOf(padStr[0]));
				pad.setRight(Float.valueOf(padStr[0]));
				pad.setBottom(Float.valueOf(padStr[0]));
				pad.setTop(Float.valueOf(padStr[0]));
			}else if(padStr.length==2)
			{
				if(padStr[0].indexOf("%")>-1)
				{
					pad.setLeftUnit(3);
					pad.setRightUnit(3);
					padStr[0]=padStr[0].replace("%", "");
				}				
				pad.setLeft(Float.valueOf(padStr[0]));
				pad.setRight(Float.valueOf(padStr[0]));
				
				if(padStr[1].indexOf("%")>-1)
				{
					pad.setTopUnit(3);
					pad.setBottomUnit(3);
					padStr[1]=padStr[1].replace("%", "");
				}
				pad.setBottom(Float.valueOf(padStr[1]));
				pad.setTop(Float.valueOf(padStr[1]));
			}else if(padStr.length==3)
			{
				if(padStr[0].indexOf("%")>-1)
				{
					pad.setLeftUnit(3);
					padStr[0]=padStr[0].replace("%", "");
				}				
				pad.setLeft(Float.valueOf(padStr[0]));
				
				if(padStr[2].indexOf("%")>-1)
				{
					pad.setRightUnit(3);
					padStr[2]=padStr[2].replace("%", "");
				}				
				pad.setRight(Float.valueOf(padStr[2]));
				
				if(padStr[1].indexOf("%")>-1)
				{
					pad.setTopUnit(3);
					pad.setBottomUnit(3);
					padStr[1]=padStr[1].replace("%", "");
				}
				pad.setBottom(Float.valueOf(padStr[1]));
				pad.setTop(Float.valueOf(padStr[1]));
			}else if(padStr.length==4)
			{
				if(padStr[0].indexOf("%")>-1)
				{
					pad.setLeftUnit(3);
					padStr[0]=padStr[0].replace("%", "");
				}				
				pad.setLeft(Float.valueOf(padStr[0]));
				
				if(padStr[2].indexOf("%")>-1)
				{
					pad.setRightUnit(3);
					padStr[2]=padStr[2].replace("%", "");
				}				
				pad.setRight(Float.valueOf(padStr[2]));
				
				if(padStr[1].indexOf("%")>-1)
				{
					pad.setTopUnit(3);
					padStr[1]=padStr[1].replace("%", "");
				}
				pad.setTop(Float.valueOf(padStr[1]));
				
				if(padStr[3].indexOf("%")>-1)
				{
					pad.setBottomUnit(3);
					padStr[3]=padStr[3].replace("%", "");
				}
				pad.setBottom(Float.valueOf(padStr[3]));
			}			
		}		
		else
		{
			pad = new EdgeInsets(0,0,0,0);
		}
		return pad;
	}

	@Override
	public BoxBorder getBoxBorder() {
		Style style = element.computeStyles();
        String borderWidth = null;
        String borderStyle = null;
        String borderColor = null;
        BoxBorder border;
        if(style==null)
        {
        	borderWidth = null;
        }else
        {
        	// Width, style and color are read together; with a null Style all three stay null.
        	borderWidth = style.getBorderWidth();
        	borderStyle = style.getBorderStyle();
        	borderColor = style.getBorderColor();
        }
		// Without a width value nothing is built and null is returned, even when style or color
		// values exist.
		if(borderWidth!=null)
		{
			border=new BoxBorder();
			// A missing style defaults to solid, so the next check always passes.
			if(borderStyle==null)
				borderStyle="solid";
			if(borderStyle!=null)
			{
				// Codes are none -1, solid 0, dotted 1, dashed 2; an unknown keyword leaves that
				// side at the BoxBorder default.
				String borStyle[]=borderStyle.split("\\s");
				if(borStyle.length==1)
				{
					if("none".equals(borderStyle))
					{
						border.left = -1;
						border.top = -1;
						border.right = -1;
						border.bottom = -1;
					}
					else if("solid".equals(borderStyle))
					{
						border.left = 0;
						border.top = 0;
						border.right = 0;
						border.bottom = 0;
					}
					else if("dotted".equals(borderStyle))
					{
						border.left = 1;
						border.top = 1;
						border.right = 1;
						border.bottom = 1;
					}
					else if("dashed".equals(borderStyle))
					{
						border.left = 2;
						border.top = 2;
						border.right = 2;
						border.bottom = 2;
					}
				}
				else if(borStyle.length==2)
				{
					// Two tokens: the first sets left and right, the second top and bottom.
					if("none".equals(borStyle[0]))
					{
						border.left = -1;
						border.right = -1;
					}
					else if("solid".equals(borStyle[0]))
					{
						border.left = 0;
						border.right = 0;
					}
					else if("dotted".equals(borStyle[0]))
					{
						border.left = 1;
						border.right = 1;
					}
					else if("dashed".equals(borStyle[0]))
					{
						border.left = 2;
						border.right = 2;
					}
					if("none".equals(borStyle[1]))
					{
						border.top = -1;
						border.bottom = -1;
					}
					else if("solid".equals(borStyle[1]))
					{
						border.top = 0;
						border.bottom = 0;
					}
					else if("dotted".equals(borStyle[1]))
					{
						border.top = 1;
						border.bottom = 1;
					}
					else if("dashed".equals(borStyle[1]))
					{
						border.top = 2;
						border.bottom = 2;
					}
				}
				else if(borStyle.length==3)
				{
					// Three tokens: left, then top and bottom, then right.
					if("none".equals(borStyle[0]))
					{
						border.left = -1;
					}
					else if("solid".equals(borStyle[0]))
					{
						border.left = 0;
					}
					else if("dotted".equals(borStyle[0]))
					{
						border.left = 1;
					}
					else if("dashed".equals(borStyle[0]))
					{
						border.left = 2;
					}
					if("none".equals(borStyle[1]))
					{
						border.bottom = -1;
						border.top = -1;
					}
					else if("solid".equals(borStyle[1]))
					{
						border.bottom = 0;
						border.top = 0;
					}
					else if("dotted".equals(borStyle[1]))
					{
						border.bottom = 1;
						border.top = 1;
					}
					else if("dashed".equals(borStyle[1]))
					{
						border.bottom = 2;
						border.top = 2;
					}
					if("none".equals(borStyle[2]))
					{
						border.right = -1;
					}
					else if("solid".equals(borStyle[2]))
					{
						border.right = 0;
					}
					else if("dotted".equals(borStyle[2]))
					{
						border.right = 1;
					}
					else if("dashed".equals(borStyle[2]))
					{
						border.right = 2;
					}
				}
				else if(borStyle.length==4)
				{
					// Four tokens go left, bottom, right, top; e.g. "solid dashed none dotted"
					// gives left 0, bottom 2, right -1, top 1.
					if("none".equals(borStyle[0]))
					{
						border.left = -1;
					}
					else if("solid".equals(borStyle[0]))
					{
						border.left = 0;
					}
					else if("dotted".equals(borStyle[0]))
					{
						border.left = 1;
					}
					else if("dashed".equals(borStyle[0]))
					{
						border.left = 2;
					}
					if("none".equals(borStyle[1]))
					{
						border.bottom = -1;
					}
					else if("solid".equals(borStyle[1]))
					{
						border.bottom = 0;
					}
					else if("dotted".equals(borStyle[1]))
					{
						border.bottom = 1;
					}
					else if("dashed".equals(borStyle[1]))
					{
						border.bottom = 2;
					}
					if("none".equals(borStyle[2]))
					{
						border.right = -1;
					}
					else if("solid".equals(borStyle[2]))
					{
						border.right = 0;
					}
					else if("dotted".equals(borStyle[2]))
					{
						border.right = 1;
					}
					else if("dashed".equals(borStyle[2]))
					{
						border.right = 2;
					}
					if("none".equals(borStyle[3]))
					{
						border.top = -1;
					}
					else if("solid".equals(borStyle[3]))
					{
						border.top = 0;
					}
					else if("dotted".equals(borStyle[3]))
					{
						border.top = 1;
					}
					else if("dashed".equals(borStyle[3]))
					{
						border.top = 2;
					}
				}
			}
			
			if(borderColor!=null)
			{
				// One color sets all sides; two give left and bottom the first and top and right
				// the second; three give left, top and right, bottom; four give left, right,
				// bottom, top. parseColor exceptions are not caught here.
				String borStyleColor[]=borderColor.split("\\s+");
				if(borStyleColor.length==1)
				{
					border.leftStyle = Color2.parseColor(borStyleColor[0]);
					border.bottomStyle = Color2.parseColor(borStyleColor[0]);
					border.topStyle = Color2.parseColor(borStyleColor[0]);
					border.rightStyle = Color2.parseColor(borStyleColor[0]);
				}
				else if(borStyleColor.length==2)
				{
					border.leftStyle = Color2.parseColor(borStyleColor[0]);
					border.bottomStyle = Color2.parseColor(borStyleColor[0]);
					border.topStyle = Color2.parseColor(borStyleColor[1]);
					border.rightStyle = Color2.parseColor(borStyleColor[1]);
				}
				else if(borStyleColor.length==3)
				{
					border.leftStyle = Color2.parseColor(borStyleColor[0]);
					border.bottomStyle = Color2.parseColor(borStyleColor[2]);
					border.topStyle = Color2.parseColor(borStyleColor[1]);
					border.rightStyle = Color2.parseColor(borStyleColor[1]);
				}
				else if(borStyleColor.length==4)
				{
					border.leftStyle = Color2.parseColor(borStyleColor[0]);
					border.rightStyle = Color2.parseColor(borStyleColor[1]);
					border.bottomStyle = Color2.parseColor(borStyleColor[2]);
					border.topStyle = Color2.parseColor(borStyleColor[3]);
				}
			}
			
			if(borderWidth!=null)
			{
				// The width value fills border.radius: one token all sides, two left/right then
				// bottom/top, three left, bottom/top, right, four left, top, right, bottom; e.g.
				// "1 2 3" gives left 1, top and bottom 2, right 3.
				String wid[]=borderWidth.split("\\s+");
				border.radius=new EdgeInsets();
				if(wid.length==1)
				{
					border.radius.setLeft(Float.valueOf(wid[0]));
					border.radius.setRight(Float.valueOf(wid[0]));
					border.radius.setBottom(Float.valueOf(wid[0]));
					border.radius.setTop(Float.valueOf(wid[0]));
				}
				else if(wid.length==2)
				{
					border.radius.setLeft(Float.valueOf(wid[0]));
					border.radius.setRight(Float.valueOf(wid[0]));
					border.radius.setBottom(Float.valueOf(wid[1]));
					border.radius.setTop(Float.valueOf(wid[1]));
				}
				else if(wid.length==3)
				{
					border.radius.setLeft(Float.valueOf(wid[0]));
					border.radius.setRight(Float.valueOf(wid[2]));
					border.radius.setBottom(Float.valueOf(wid[1]));
					border.radius.setTop(Float.valueOf(wid[1]));
				}
				else if(wid.length==4)
				{
					border.radius.setLeft(Float.valueOf(wid[0]));
					border.radius.setTop(Float.valueOf(wid[1]));
					border.radius.setRight(Float.valueOf(wid[2]));
					border.radius.setBottom(Float.valueOf(wid[3]));
				}
			}
			
		}
		else
		{
			border = null;
		}
		return border;
	}

	@Override
	public float[][] getTransform() {
		Style style = element.computeStyles();
		String radiusStyle=null;
		if(style==null)
			radiusStyle=null;
		else
			radiusStyle=style.getBorderRadius();
		float[][] radius;
		// A missing or blank border-radius returns null; any other value yields a 4x2 array, all
		// zero when there are more than four tokens.
		if(radiusStyle!=null&&radiusStyle.trim().length()!=0)
		{
			String[] tmp=radiusStyle.split("\\s");
			radius =new float[4][2];
			// Each row holds one corner's pair, both cells scaled by TinyFrameContext.ratio; e.g.
			// "4" with ratio 2 puts 8 in all eight cells.
			if(tmp.length==1)
			{
				float radiu=parseFloatOrZero(tmp[0]);
				for (int i = 0; i < 4; i++){
					for (int j = 0; j < 2; j++){
						radius[i][j] = radiu*TinyFrameContext.ratio;
					}
				}
			}
			else if(tmp.length==2)
			{
				float radiuW=parseFloatOrZero(tmp[0]);
				float radiuH=parseFloatOrZero(tmp[1]);
				for (int i = 0; i < 4; i++){
					// Rows 1 and 3 take the second value and rows 0 and 2 the first; e.g. "4 6"
					// with ratio 1 gives rows 0 and 2 the value 4 and rows 1 and 3 the value 6.
					if((i&1)!=0)
					{
						for (int j = 0; j < 2; j++){
							radius[i][j] = radiuH*TinyFrameContext.ratio;
						}
					}
					else
					{
						for (int j = 0; j < 2; j++){
							radius[i][j] = radiuW*TinyFrameContext.ratio;
						}
					}
				}
			}
			else if(tmp.length==3)
			{
				// Row 0 takes the first value, rows 1 and 3 the second, row 2 the third.
				float radiuLT=parseFloatOrZero(tmp[0]);
				float radiuRT=parseFloatOrZero(tmp[1]);
				float radiuRB=parseFloatOrZero(tmp[2]);
				radius[1][0] = radiuRT*TinyFrameContext.ratio;
				radius[1][1] = radiuRT*TinyFrameContext.ratio;
				radius[3][0] = radiuRT*TinyFrameContext.ratio;
				radius[3][1] = radiuRT*TinyFrameContext.ratio;
				radius[0][0] = radiuLT*TinyFrameContext.ratio;
				radius[0][1] = radiuLT*TinyFrameContext.ratio;
				radius[2][0] = radiuRB*TinyFrameContext.ratio;
				radius[2][1] = radiuRB*TinyFrameContext.ratio;
			}
			else if(tmp.length==4)
			{
				float radiuLT=parseFloatOrZero(tmp[0]);
				float radiuRT=parseFloatOrZero(tmp[1]);
				float radiuRB=parseFloatOrZero(tmp[2]);
				float radiuLB=parseFloatOrZero(tmp[3]);
				radius[0][0] = radiuLT*TinyFrameContext.ratio;
				radius[0][1] = radiuLT*TinyFrameContext.ratio;
				radius[1][0] = radiuRT*TinyFrameContext.ratio;
				radius[1][1] = radiuRT*TinyFrameContext.ratio;
				radius[2][0] = radiuRB*TinyFrameContext.ratio;
				radius[2][1] = radiuRB*TinyFrameContext.ratio;
				radius[3][0] = radiuLB*TinyFrameContext.ratio;
				radius[3][1] = radiuLB*TinyFrameContext.ratio;
			}
		}	
		else 
		{
			return radius=null;
		}
		return radius;
	}
	
	@Override
	public BoxShadow getBoxShadow() {
		Style style = element.computeStyles();
		String shadowStr = null;
		BoxShadow shadow=null;
        if(style==null)
        {
        	shadowStr = null;
        }else
        {
        	shadowStr = style.getBoxShadow();
        }
		if(shadowStr!=null)
		{
			String[] tmp=shadowStr.split("\\s+");
			// Any count other than four tokens logs and returns null.
			if (4 != tmp.length) {
				TinyLog.v("StyledSheetRenderState",
						"box shadow strings must be like 'box-shadow:A B C #xxx;'");
			} else {
				// Tokens are x offset, y offset, radius, color, so "2 3 5 #336699" gives radius 5,
				// offsets 2 and 3; bad numbers become 0, while a parseColor exception is not
				// caught.
				float radius = parseFloatOrZero(tmp[2]);
				float marginX = parseFloatOrZero(tmp[0]);
				float marginY = parseFloatOrZero(tmp[1]);
				Color2 shadowColor=Color2.parseColor(tmp[3]);
				// Repacks the Color2 channels into the single ARGB int that BoxShadow takes.
				int argbColor=android.graphics.Color.argb(shadowColor.getAlpha(), shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue());
				shadow=new BoxShadow(radius, marginX, marginY, argbColor);
			}		
			
		}
		
		return shadow;
	}

	@Override
	public int getTextAlign() {
		Style style = element.computeStyles();
		String textAlign=null;
		int align=-1;
        if(style==null)
        {
        	textAlign = null;
        }else
        {
        	// Reads the style's align property: left 0, center 1, right 2, anything else or absent
        	// -1.
        	textAlign = style.getAlign();
        }
		if(textAlign!=null)
		{
			if("left".equals(textAlign))
			{
		        align = 0;
			}
			else if("center".equals(textAlign))
			{
				align = 1;
			}
			else if("right".equals(textAlign))
			{
				align = 2;
			}	
		}
		return align;
	}
	
	@Override
	public int getVerticalAlign() {
		Style style = element.computeStyles();
		String vAlign=null;
		int align=-1;
        if(style==null)
        {
        	vAlign = null;
        }else
        {
        	// top 0, middle 1, bottom 2; an unknown or absent value gives -1.
        	vAlign = style.getVerticalAlign();
        }
		if(vAlign!=null)
		{
			if("top".equals(vAlign))
			{
				align = 0;
			}
			else if("middle".equals(vAlign))
			{
				align = 1;
			}
			else if("bottom".equals(vAlign))
			{
				align = 2;
			}	
		}
		return align;

	}

	/**
	 * 目前只支持float属性的textAlign设置，其他相关兼容属性都没有写
	 */
	@Override
	public int getFloat() {
		Style style = element.computeStyles();
		String align=null;
		int floatInt = 0;
        if(style==null)
        {
        	align = null;
        }else
        {
        	// Reads textAlign; absent, "left" and unknown values all return 0, "center" 1 and
        	// "right" 2.
        	align = style.getTextAlign();
        }
		if(align!=null&&!"left".equals(align))
		{
			if("center".equals(align))
			{
				floatInt = 1;
			}
			else if("right".equals(align))
			{
				floatInt = 2;
			}	
		}
		return floatInt;

	}
}

/*
 * Static helpers for a view editor: view id generation, integer point geometry (rotating a point
 * about a pivot, line intersection, distance, circle hit tests), number-string checks, and
 * Paint-based text measurement. autoSplit wraps text by measuring each segment, char and emoji
 * cluster through getPaintMeasureTextSize and getPaintMeasureFontSize. The max-width and array
 * measurers reuse the same string measurer. In vertical mode the first result slot is the column
 * length and the second the column width. The only shared state is the id counter.
 */
package com.ixvodor.views_editor_layout.utils;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextPaint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * 通用的工具类
 */
public class CommonUtils {

	/**
	 * Next id to hand out, starting at 1 and shared by every caller; the compare-and-set loop
	 * below keeps ids distinct across threads until the counter wraps.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Returns the current counter value and advances it with compareAndSet, retrying when another
	 * thread changed it first; after 0x00FFFFFF the counter goes back to 1, so 0 is never
	 * returned.
	 */
	public static int generateViewId(){
		for (;;) {
			final int result = sNextGeneratedId.get();
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	/**
	 * 变换原理其实相当于，在二维坐标系中有一个圆，圆的圆点坐标会对应一个以y轴的垂直线为直线的坐标。
	 * 圆在旋转的时候，跟以坐标系的y轴的垂直线为零点的坐标计算需要旋转的角度。然后跟反转原点的坐标，
	 * 顺时针旋转角度，在计算原点坐标圆旋转之后的坐标
	 * 比如左上顶点是越转越小的，但是在圆中则为大于270°，逆时针回转后，接近360°
	 * @param param_original 需要旋转的以X为零点的顶点的坐标
	 * @param param_anchor 需要旋转的以本身顶点为零点的顶点的坐标
	 * @param angle 需要旋转的角度
	 * @return 旋转后的坐标
	 */
	public static Point rotationPoint(Point param_original, Point param_anchor,float angle){
		// Turns the anchor into polar form around the original point, adds angle degrees to its
		// polar angle, converts back and rounds each axis half up. Example: original (0,0), anchor
		// (10,0), angle 90 gives radius 10; 0° becomes 90°, x = 10·cos(90°) ≈ 6e-16 rounds to 0
		// and y = 10, so the result is (0,10). With y growing downward this is a clockwise turn on
		// screen. The anchor argument is overwritten with its offset from the original point.
		Point rotationPoint = new Point();
		//此时的rotationPoint是根据毛坯中心点旋转后的坐标，而不是viewLeft和viewTop
		param_anchor.x = param_anchor.x-param_original.x;
		param_anchor.y= param_anchor.y-param_original.y;
		try{
			//本身的对角线的长度
			double hypotenuse=Math.sqrt(param_anchor.x*param_anchor.x+param_anchor.y*param_anchor.y);
			double hypotenuse_angle;
			// A zero offset has no angle, so the original Point object itself is returned, not a
			// new one.
			if(param_anchor.x==0&&param_anchor.y==0)
				return param_original;
			// asin alone yields only 0..90°, so each quadrant measures against a different axis
			// and adds its base angle: (-10,0) gives asin(1)+π/2 = π, and (0,-10) gives 0+1.5π.
			if(param_anchor.x>=0&&param_anchor.y>=0)
				hypotenuse_angle= Math.asin(param_anchor.y /hypotenuse);
			else if (param_anchor.x<0&&param_anchor.y>=0){
				hypotenuse_angle=Math.asin(Math.abs(param_anchor.x /hypotenuse));
				hypotenuse_angle=hypotenuse_angle+Math.PI/2;
			}else if (param_anchor.x<0&&param_anchor.y<0){
				hypotenuse_angle = Math.asin(Math.abs(param_anchor.y / hypotenuse));
				hypotenuse_angle = hypotenuse_angle + Math.PI;
			}else if (param_anchor.x>=0&&param_anchor.y<0){
				hypotenuse_angle = Math.asin(param_anchor.x / hypotenuse);
				hypotenuse_angle = hypotenuse_angle + Math.PI * 1.5;
			}else
				hypotenuse_angle=0;
			//旋转角度
			hypotenuse_angle = radianToDegree(hypotenuse_angle);
			hypotenuse_angle += angle;
			hypotenuse_angle = degreeToRadian(hypotenuse_angle);
			// Rounding goes through the decimal string, so exponent forms such as 6.1E-16 still
			// parse; ROUND_HALF_UP moves halves away from zero, so 2.5 becomes 3 and -2.5 becomes
			// -3.
			BigDecimal x = new BigDecimal(String.valueOf(hypotenuse* Math.cos(hypotenuse_angle)));
			x = x.setScale(0, BigDecimal.ROUND_HALF_UP);
			rotationPoint.x=Integer.parseInt(x.toString());
			BigDecimal y = new BigDecimal(String.valueOf(hypotenuse* Math.sin(hypotenuse_angle)));
			y = y.setScale(0, BigDecimal.ROUND_HALF_UP);
			rotationPoint.y=Integer.parseInt(y.toString());
			rotationPoint.x=rotationPoint.x+param_original.x;
			rotationPoint.y=rotationPoint.y+param_original.y;
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return rotationPoint;
	}

	/**
	 * 计算两条直线的交点，无法计算时返回(0,0)
	 */
	public static Point intersects(Point param_target1,Point param_target2,Point param_anchor1,Point param_anchor2){
		// Intersects the line through target1 and target2 with the line through anchor1 and
		// anchor2, taking the parameter along the anchor line as numerator/denominator. Example:
		// targets (0,0),(10,0) and anchors (5,-5),(5,5) give numerator -50 and denominator -100; t
		// = 0.5 yields (5,0).
		Point intersectsPoint=new Point();
		try{
			double numerator = (param_target2.y - param_target1.y) * (param_target1.x - param_anchor1.x) - (param_target2.x - param_target1.x) * (param_target1.y - param_anchor1.y);
			double denominator = (param_target2.y - param_target1.y) * (param_anchor2.x - param_anchor1.x) - (param_target2.x - param_target1.x) * (param_anchor2.y - param_anchor1.y);
			String x = String.valueOf(param_anchor1.x + (param_anchor2.x - param_anchor1.x) * numerator / denominator);
			String y = String.valueOf(param_anchor1.y + (param_anchor2.y - param_anchor1.y) * numerator / denominator);
			// Parallel lines make the denominator zero, so the double division gives NaN or
			// Infinity; isNumber rejects these and (0,0) is returned. A result printed in exponent
			// form is rejected the same way.
			if(isNumber(x)&&isNumber(y)){
				BigDecimal x1 = new BigDecimal(x);
				x1 = x1.setScale(0, BigDecimal.ROUND_HALF_UP);
				intersectsPoint.x=Integer.parseInt(x1.toString());
				BigDecimal y1 = new BigDecimal(y);
				y1 = y1.setScale(0, BigDecimal.ROUND_HALF_UP);
				intersectsPoint.y=Integer.parseInt(y1.toString());
			}else{
				return intersectsPoint;
			}
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return intersectsPoint;
	}

	/**
	 * 计算两个点之间的距离
	 */
	public static float spacing(float x, float y, float changeX,float changeY) {
		// Euclidean distance between (x, y) and (changeX, changeY); for example, (0,0) to (3,4)
		// gives 5.
		return (float) Math.sqrt(Math.pow(x - changeX,2)+ Math.pow(y - changeY,2));
	}

	/**
	 * 判断字符串是不是一个数字
	 */
	public static boolean isNumeric(String str) {
		// Accepts only ASCII digits, with no sign or decimal point, so "-1" and "1.5" return
		// false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	//判断字符串是否为数字
	public static boolean isNumber(String value) {
		// Applied by intersects to String.valueOf(double) output: plain forms such as "-3.5" and
		// "12.0" pass, while "NaN", "Infinity" and exponent forms like "1.0E7" fail.
		return value.matches("^[\\-|0-9]+(.[0-9]+)?$");
	}

	//判断点是否在圆内
	public static boolean isPointInCircle(PointF chickPoint, PointF circlePoint, float borderSize) {
		// Compares the squared distance with the squared radius, so a point exactly on the border
		// counts as inside.
		return Math.pow(chickPoint.x - circlePoint.x, 2) + Math.pow(chickPoint.y - circlePoint.y, 2) <= Math.pow(borderSize, 2);
	}

	/**
	 * 自动换行方法,vertical为true则是切割一行的字（文字的竖排方向不一样，所以要换一种计算方法）
	 * @param content 需要自动换行的文字字符串
	 * @param vertical 是否是垂直方向
	 * @param param_TextPaint 用来计算换行字符串的Paint（一般也是处理与计算的TextView的Paint）
	 * @param canvasWidth 所需要自动换行的宽度。（一般也是TextView的宽度）
	 */
	public static List<String> autoSplit(String content, boolean vertical, Paint param_TextPaint, float canvasWidth) {
		// Wraps each newline-separated segment to canvasWidth with one pixel of slack.
		// stringBuilder holds the current line while contentLength sums measured widths, and an
		// overflow flushes the line. A char or emoji cluster that is wider than the width on an
		// empty line becomes a line of its own, and canvasWidth rises to its width for the rest of
		// the call. In vertical mode the compared width is font spacing per char.
		Paint TextPaint;
		if(param_TextPaint==null){
			TextPaint=new Paint();
		}else{
			TextPaint=param_TextPaint;
		}
		List<String> contentList = new ArrayList<>();
		//先根据换行符, 来进行循环计算.
		String[] array_content = content.split("\\n+" , -1);
		for (String value : array_content) {
			//如果内容的长度在这行中显示的下
			if (getPaintMeasureTextSize(value,vertical,TextPaint,true)[0] <= (canvasWidth + 1)) {
				contentList.add(value);
			} else {
				float contentLength = 0;
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0 ;i< value.length();i++) {
					char tempChar = value.charAt(i);
					if (isEmojiCharacter(tempChar)){
						//一般的emoji表情由两个字符组成，但是容易出现一个emoji表情的连续string 表情由两位+一位+两位+一位+两位的组成
						//这时候为了正常计算长度，只能根据编码的区别将其切割开来。分为两个不可见字符和20个可见的emoji表情
						//emojiEnd为当前emoji表情最后一个字符的下标
						int emojiEnd = i;
						float emojiTextLength = 0;
						float emojiLength = -1;
						StringBuilder strEmoji = new StringBuilder();
						//再加上一次emojiLength来进行计算，防止一行刚刚好容纳两个emoji表情的情况 或者一行容纳刚刚好三个emoji表情的情况
						float emojiTriplet = -1;
						float emojiDouble = -1;
						while(i<value.length()){
							char tempEmoji=value.charAt(i);
							if(!isEmojiCharacter(tempEmoji)&&!ConversionUtils.string2Unicode(String.valueOf(tempEmoji)).equals("\\u200d")){
								emojiEnd--;
								break;
							}
							strEmoji.append(tempEmoji);
							emojiTextLength=getPaintMeasureTextSize(strEmoji.toString(),vertical,TextPaint,true)[0];
							if(emojiLength== -1){
								emojiLength = emojiTextLength;
							}else if(emojiDouble==-1){
								emojiDouble=emojiTextLength;
							}else if(emojiTriplet==-1){
								emojiTriplet=emojiTextLength;
							}
							// With one char collected, measures it together with the next
							// emoji-type char; a pair at least 1.5 single widths wide makes the
							// following char decide whether to stop. Every trial char is removed
							// again before continuing or breaking.
							if(strEmoji.toString().length()==1&&i+1<value.length()){
								char secondEmoji=value.charAt(i+1);
								if(isEmojiCharacter(secondEmoji)){
									strEmoji.append(secondEmoji);
									float nextLength = getPaintMeasureTextSize(strEmoji.toString(),vertical,TextPaint,true)[0];
									if(nextLength>=emojiLength*1.5F){
										if(i+2>= value.length()) {
											strEmoji.deleteCharAt(strEmoji.length() - 1);
											break;
										}
										char thirdEmoji=value.charAt(i+2);
										if(isEmojiCharacter(thirdEmoji)){
											strEmoji.append(thirdEmoji);
											// 先测量
											float thirdLength = getPaintMeasureTextSize(strEmoji.toString(),vertical,TextPaint,true)[0];
											// 再去除
											strEmoji.deleteCharAt(strEmoji.length()-1);
											if(thirdLength>=emojiLength*1.5F){
												strEmoji.deleteCharAt(strEmoji.length()-1);
												break;
											}
										}else if(!ConversionUtils.string2Unicode(String.valueOf(thirdEmoji)).equals("\\u200d")){
											strEmoji.deleteCharAt(strEmoji.length() - 1);
											break;
										}
									}
									strEmoji.deleteCharAt(strEmoji.length()-1);
								}
							}
							// With two chars, the look-ahead char stays and emojiEnd moves onto it
							// when adding it keeps the width equal to the two-char width or under
							// 1.5 single widths; otherwise it is removed again.
							if(strEmoji.toString().length()==2&&i+1<value.length()){
								char secondEmoji=value.charAt(i+1);
								if(isEmojiCharacter(secondEmoji)){
									strEmoji.append(secondEmoji);
									float nextLength = getPaintMeasureTextSize(strEmoji.toString(),vertical,TextPaint,true)[0];
									if(nextLength==emojiDouble||nextLength<1.5F*emojiLength){
										emojiEnd++;
										break;
									}
									strEmoji.deleteCharAt(strEmoji.length()-1);
								}
							}
							// With three chars, the third is dropped and emojiEnd steps back when
							// the string ends here or the next char is neither emoji-type nor a
							// joiner.
							if(strEmoji.toString().length()==3){
								if(i== value.length()-1){
									strEmoji.deleteCharAt(strEmoji.length()-1);
									emojiEnd--;
									break;
								}
								if(i+1<value.length()){
									char fourThEmoji=value.charAt(i+1);
									if(!isEmojiCharacter(fourThEmoji)&&!ConversionUtils.string2Unicode(String.valueOf(fourThEmoji)).equals("\\u200d")){
										strEmoji.deleteCharAt(strEmoji.length()-1);
										emojiEnd--;
										break;
									}
								}
							}
							// When the four chars contain no joiner, a width other than the
							// two-char width drops the last two chars and moves emojiEnd back by
							// two. Otherwise the cluster stops if the next emoji-type char would
							// give a width other than the three-char width.
							if(strEmoji.toString().length()==4){
								if(emojiTextLength!=emojiDouble&&!ConversionUtils.string2Unicode(strEmoji.toString()).contains("\\u200d")){
									strEmoji.delete(strEmoji.length() - 2, strEmoji.length());
									emojiEnd -= 2;
									break;
								}
								if(i+1<value.length()){
									char fourThEmoji=value.charAt(i+1);
									if(isEmojiCharacter(fourThEmoji)){
										strEmoji.append(fourThEmoji);
										float nextLength = getPaintMeasureTextSize(strEmoji.toString(),vertical,TextPaint,true)[0];
										strEmoji.deleteCharAt(strEmoji.length()-1);
										if(nextLength!=emojiTriplet&&!ConversionUtils.string2Unicode(strEmoji.toString()).contains("\\u200d")){
											break;
										}
									}
								}
							}
							// For odd lengths above four, the last char is dropped in two cases:
							// at the string's end with a width other than the two-char width, or
							// when the look-ahead breaks the pattern. A non-joiner at exactly the
							// two-char width ends the cluster as it stands.
							if(strEmoji.toString().length()>4&&strEmoji.toString().length()%2!=0){
								if(emojiTextLength!=emojiDouble&&i== value.length()-1) {
									strEmoji.deleteCharAt(strEmoji.length() - 1);
									emojiEnd--;
									break;
								}
								if(emojiTextLength==emojiDouble&&!ConversionUtils.string2Unicode(String.valueOf(tempEmoji)).equals("\\u200d")){
									break;
								}
								if(i+1< value.length()) {
									char fourThEmoji=value.charAt(i+1);
									if (isEmojiCharacter(fourThEmoji)) {
										strEmoji.append(fourThEmoji);
										float nextLength = getPaintMeasureTextSize(strEmoji.toString(), vertical, TextPaint,true)[0];
										strEmoji.deleteCharAt(strEmoji.length() - 1);
										if (nextLength != emojiDouble && !ConversionUtils.string2Unicode(String.valueOf(tempEmoji)).equals("\\u200d")) {
											strEmoji.deleteCharAt(strEmoji.length() - 1);
											emojiEnd--;
											break;
										}
									}else if(!ConversionUtils.string2Unicode(String.valueOf(fourThEmoji)).equals("\\u200d")) {
										strEmoji.deleteCharAt(strEmoji.length() - 1);
										emojiEnd--;
										break;
									}
								}
							}
							// emojiEnd follows i but is capped at the last index, so the backward
							// steps above land on the cluster's final char.
							if(emojiEnd< value.length()-1){
								emojiEnd++;
							}
							i++;
						}
						// After the continue below, the for loop's i++ moves past the whole
						// cluster.
						i = emojiEnd;
						//再次测量删除掉一个或者两个emoji表情之后的长度
						emojiTextLength=getPaintMeasureTextSize(strEmoji.toString(),vertical,TextPaint,i== 0)[0];
						contentLength += emojiTextLength;
						// On overflow, a non-empty line is flushed and the cluster starts the next
						// line with its own width. On an empty line the cluster becomes a line
						// alone.
						if (contentLength > (canvasWidth + 1)) {
							if (stringBuilder.length() < 1) {
								contentList.add(strEmoji.toString());
								canvasWidth=contentLength;
								contentLength = 0;
								continue;
							} else {
								contentList.add(stringBuilder.toString());
								stringBuilder = new StringBuilder();
								contentLength = emojiTextLength;
							}
						}
						stringBuilder.append(strEmoji.toString());
						// A cluster that ends on the segment's last char closes the line, because
						// the outer loop stops next.
						if (i == value.length() - 1) {
							contentList.add(stringBuilder.toString());
						}
						continue;
					}else{
						// Skew is added only for the segment's first char, so only the start of
						// each source line gets the slant extra.
						float cutCharWidth = getPaintMeasureFontSize(tempChar, vertical, TextPaint, i == 0)[0];
						contentLength += cutCharWidth;
						if (contentLength <= (canvasWidth + 1)) {
							stringBuilder.append(tempChar);
							//如果是最后一个字符的话，已经在这一行，所以加到结果列表里面
							if (i == value.length() - 1) {
								contentList.add(stringBuilder.toString());
							}
						} else {
							// A char wider than the whole line gets a line of its own, and
							// canvasWidth becomes its width for the lines that follow.
							if (stringBuilder.length() < 1) {
								contentList.add(String.valueOf(tempChar));
								canvasWidth = contentLength;
								contentLength = 0;
								continue;
							}
							contentList.add(stringBuilder.toString());
							stringBuilder = new StringBuilder();
							contentLength = 0;
							// Stepping i back makes the loop re-measure the overflowing char on
							// the fresh line. Example: with width 100 and chars 30 wide, three
							// chars reach 90; the fourth makes 120 > 101, so the three are flushed
							// and the fourth opens the next line.
							i = i - 1;
						}
					}
				}
			}
		}
		return contentList;
	}

	/**
	 * 根据允许的最大宽度来计算允许的最大文字尺寸
	 */
	public static int[] getPaintMeasureTextSizeByMaxWidth(String content, boolean vertical, Paint param_TextPaint, float canvasWidth){
		Paint TextPaint = param_TextPaint;
		if(param_TextPaint==null){
			TextPaint=new Paint();
		}
		//先根据换行符, 来进行循环计算.
		int[] size = {0,0};
		if(content==null||content.isEmpty())
			return size;
		try{
			// Without a limit, split drops trailing empty strings, so a trailing newline adds no
			// height here, unlike in autoSplit; inner runs of newlines still count once.
			String[] array_content = content.split("\\n+");
			float textWidth = 0;
			float textHeight = 0;
			float textHeightTotal=0;
			for (String value : array_content) {
				if (value.isEmpty()||value.equals("0")) {
					float[] valueSize = getPaintMeasureTextSize(value, vertical, TextPaint,true);
					textWidth = Math.max(valueSize[0],textWidth);
					textHeight = valueSize[1];
				} else {
					float[] valueSize = getPaintMeasureTextSize(value, vertical, TextPaint,true);
					textWidth = Math.max(valueSize[0],textWidth);
					textHeight = valueSize[1];
				}
				textHeightTotal+=textHeight;
			}
			float textTotalWidth=canvasWidth > 0 ? Math.min(textWidth, canvasWidth) : textWidth;
			BigDecimal noWifth = new BigDecimal(String.valueOf(textTotalWidth));
			noWifth = noWifth.setScale(0, BigDecimal.ROUND_HALF_UP);
			size[0]=Integer.parseInt(noWifth.toString());
			noWifth = new BigDecimal(String.valueOf(textHeightTotal));
			noWifth = noWifth.setScale(0, BigDecimal.ROUND_HALF_UP);
			size[1]=Integer.parseInt(noWifth.toString());
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 根据画笔来获得数组的尺寸
	 */
	public static float[] getPaintMeasureTextSize(String[] content, boolean vertical, Paint param_textPaint,boolean isTop){
		Paint textPaint;
		if(param_textPaint==null)
			textPaint=new Paint();
		else
			textPaint=param_textPaint;
		// Width is the widest entry; height is the tallest entry's height times the entry count.
		// For example, heights 20, 20 and 24 give 72. A null array gives {0, 0}.
		float[] textSize={0,0};
		if(content==null) {
			return textSize;
		}
		float currentWidth=0;
		for(String textString:content){
			float[] currentTextSize=getPaintMeasureTextSize(textString,vertical,textPaint,isTop);
			textSize[0]=Math.max(textSize[0],currentTextSize[0]);
			currentWidth=Math.max(currentTextSize[1],currentWidth);
		}
		textSize[1]=currentWidth*content.length;
		return textSize;
	}

	/**
	 * 根据画笔来获得字符串的尺寸
	 */
	public static float[] getPaintMeasureTextSize(String content, boolean vertical, Paint param_textPaint,boolean isTop){
		// Returns {extent along the line, extent across it}. Horizontally these are the measured
		// width and the font spacing. Vertically they are font spacing per char (the column
		// length) and the widest char. With isTop and a skewed paint, the first or second slot
		// grows by font spacing or max char width times tan(|skewX|); spacing 20 with skew -0.25
		// adds about 5.1.
		Paint textPaint;
		if(param_textPaint==null)
			textPaint=new Paint();
		else
			textPaint=param_textPaint;
		float[] textSize={0,0};
		boolean isSkewXTrue=false;
		if(textPaint.getTextSkewX()!=0&&isTop){
			isSkewXTrue=true;
		}
		if(vertical){
			//竖行的时候考虑间距
			float maxWidth = 0;
			for(char value:content.toCharArray()){
				float valueWidth = textPaint.measureText(String.valueOf(value));
				maxWidth=Math.max(valueWidth,maxWidth);
			}
			textSize[0]=textPaint.getFontSpacing()*content.toCharArray().length;
			textSize[1]=maxWidth;
			if(isSkewXTrue){
				textSize[1] += maxWidth * Math.tan(Math.abs(textPaint.getTextSkewX()));
			}
		}else{
			textSize[0]= textPaint.measureText(content);
			textSize[1]= textPaint.getFontSpacing();
			if(isSkewXTrue){
				textSize[0] += textPaint.getFontSpacing() * Math.tan(Math.abs(textPaint.getTextSkewX()));
			}
		}
		return textSize;
	}

	/**
	 * 	* 根据画笔fontSpace来获得所占用的space
	 * 	* 横向space的话就是宽度 ，竖向space则是字体
	 */
	public static float[] getPaintMeasureFontSize(char param_word, boolean vertical,Paint param_textPaint,boolean isTop) {
		// Single-char form of the string measurer: slot 0 is the char's advance (horizontal) or
		// the font spacing (vertical), slot 1 the other, with the same skew extra; autoSplit sums
		// slot 0.
		Paint textPaint;
		if(param_textPaint==null)
			textPaint=new Paint();
		else
			textPaint=param_textPaint;
		float[] textSize={0,0};
		boolean isSkewXTrue=false;
		if(textPaint.getTextSkewX()!=0&&isTop){
			isSkewXTrue=true;
		}
		float textWidth ,fontSpace;
		if(vertical){
			textWidth = textPaint.getFontSpacing();
			fontSpace = textPaint.measureText(String.valueOf(param_word));
			if(isSkewXTrue){
				fontSpace += textWidth * Math.tan(Math.abs(textPaint.getTextSkewX()));
			}
		}else{
			textWidth = textPaint.measureText(String.valueOf(param_word));
			fontSpace = textPaint.getFontSpacing();
			if(isSkewXTrue){
				textWidth += fontSpace * Math.tan(Math.abs(textPaint.getTextSkewX()));
			}
		}
		textSize[0] =textWidth;
		textSize[1] =fontSpace;
		return textSize;
	}

	/**
	 * 根据字符类型判断是否为emoji字符（代理字符或其他符号）
	 */
	public static boolean isEmojiCharacter(char codePoint) {
		int type = Character.getType(codePoint);
		return type==19||type==28;
	}

	/**
	 * 判断字符是否为可用字符，匹配过滤掉emoji表情和其他的会导致底层程序崩溃的文字
	 */
	public static boolean isCorrectChar(char[] param_special,char param_forwardSlash){
		// Returns false only when param_forwardSlash occurs in the array; a null or empty array
		// counts as valid.
		if(param_special==null||param_special.length<=0)
			return true;
		for(char special:param_special){
			if(special==param_forwardSlash)
				return false;
		}
		return true;
	}

	//**通过paint设置textview最大可以容纳多大的字体
	//** TextString ：textview里面的文字* textViewSize：textview原始字体大小
	//** MinextViewSize：textview最小字体 * TextViewWidth：textView的宽度
	//** paint：textView的画笔
	public static float getTextSizeByWidth(String TextString, float textViewSize,float MinextViewSize, int TextViewWidth, Paint paint) {
		// 创建一个副本，修改大小，不要修改textview自带的画笔
		TextPaint mPaint = new TextPaint(paint);
		// 将副本字号改为当前最大字号
		mPaint.setTextSize(textViewSize);
		// 计算当前要画的字号多长
		float bodyWidth = mPaint.measureText(TextString);
		//文字的宽度大于计算机能容纳的textview宽度 同时 最小字体小于当前设置字体
		while ((bodyWidth > TextViewWidth) &&(textViewSize > MinextViewSize)) {
			// 将字号-1，循环计算
			textViewSize -=1;
			// Works on a TextPaint copy, so the caller's paint keeps its size, and shrinks one
			// unit per step until the text fits or the size is no longer above the minimum.
			// Example: at 6 px of width per size unit and width 100, sizes 20 to 17 overflow and
			// 16 (96 px) is returned.
			mPaint.setTextSize(textViewSize);
			bodyWidth = mPaint.measureText(TextString);
		}
		return textViewSize;
	}

	/**
	 * 角度转换为弧度
	 */
	public static double degreeToRadian(double param_Degree) {
		// For example, 180 gives π; rotationPoint uses this after adding the angle in degrees.
		return  param_Degree * Math.PI / 180;
	}

	/**
	 * 弧度转换为角度
	 */
	public static double radianToDegree(double radian) {
		return radian * 180 / Math.PI;
	}

}

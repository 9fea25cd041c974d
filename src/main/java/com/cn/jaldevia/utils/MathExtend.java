/*
 * Decimal arithmetic helpers that route double, float and String operands through BigDecimal.
 * Doubles and floats go in through their toString text, so 0.1 enters as exactly 0.1 and not as
 * its binary expansion; the result is then converted back. The String add, subtract and multiply
 * treat null or empty as 0, but divide and round parse their input as given. Default rounding
 * differs by overload: HALF_EVEN for divide and float round, ROUND_DOWN for double round, HALF_UP
 * for String round.
 */
package com.cn.jaldevia.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MathExtend {

	// 默认除法运算精度

	private static final int DEFAULT_DIV_SCALE = 10 ;


	/**

	 * 提供（相对）精确的加法运算。

	 * @param v1 被加数

	 * @param v2 加数

	 * @return 两个参数的和

	 */

	public static double add(double v1,double v2){

		// Double.toString gives the short decimal form. So add(0.1, 0.2) returns 0.3, not the
		// 0.30000000000000004 that plain double addition gives.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.add(b2).doubleValue();

	}
	
	public static float add(float v1,float v2){

		// Float.toString keeps the float's short text, so 42.03f enters as 42.03.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));

		BigDecimal b2 = new BigDecimal(Float.toString(v2));

		return b1.add(b2).floatValue();

	}

	public static String add(String v1, String v2) {

		BigDecimal b1=null;
		// Null or empty counts as zero, so add(null, "2.5") returns "2.5". Non-numeric text throws
		// NumberFormatException to the caller.
		if (v1!=null&&!v1.equals("")) {
			b1 = new BigDecimal(v1);	
		} else {
			b1 = new BigDecimal("0");
		}
		BigDecimal b2=null;
		if (v2!=null&&!v2.equals("")) {
			b2 = new BigDecimal(v2);
		} else {
			b2 = new BigDecimal("0");
		}
		// BigDecimal.toString keeps the larger operand scale: "1.10" plus "2" gives "3.10".
		return b1.add(b2).toString();
	}

	/**

	 * 提供（相对）精确的减法运算。

	 * @param v1 被减数

	 * @param v2 减数

	 * @return 两个参数的差

	 */

	public static double subtract(double v1,double v2){

		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.subtract(b2).doubleValue();

	}
	
	public static float subtract(float v1,float v2){

		BigDecimal b1 = new BigDecimal(Float.toString(v1));

		BigDecimal b2 = new BigDecimal(Float.toString(v2));

		return b1.subtract(b2).floatValue();

	}

	public static String subtract(String v1, String v2) {
		BigDecimal b1 =null;
		if (v1!=null&&!v1.equals("")) {
			b1 = new BigDecimal(v1);
		} else {
			b1 = new BigDecimal("0");
		}
		BigDecimal b2=null;
		if (v2!=null&&!v2.equals("")) {
			b2 = new BigDecimal(v2);
		} else {
			b2 = new BigDecimal("0");
		}

		return b1.subtract(b2).toString();
	}
	/**
	 * Same parsing as subtract(String, String), but the difference is returned as a double.
	 */
	public static double subtract_double(String v1, String v2) {
		BigDecimal b1 =null;
		if (v1!=null&&!v1.equals("")) {
			b1 = new BigDecimal(v1);
		} else {
			b1 = new BigDecimal("0");
		}
		BigDecimal b2=null;
		if (v2!=null&&!v2.equals("")) {
			b2 = new BigDecimal(v2);
		} else {
			b2 = new BigDecimal("0");
		}

		return b1.subtract(b2).doubleValue();
	}

	/**

	 * 提供（相对）精确的乘法运算。

	 * @param v1 被乘数

	 * @param v2 乘数

	 * @return 两个参数的积

	 */

	public static double multiply(double v1,double v2){

		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.multiply(b2).doubleValue();

	}
	
	public static float multiply(float v1,float v2){

		BigDecimal b1 = new BigDecimal(Float.toString(v1));

		BigDecimal b2 = new BigDecimal(Float.toString(v2));

		return b1.multiply(b2).floatValue();

	}

	public static String multiply(String v1, String v2) {
		try{
			BigDecimal b1=null;
				if (v1!=null&&!v1.equals("")) {
					b1 = new BigDecimal(v1);
				} else {
					b1 = new BigDecimal("0");
				}
				BigDecimal b2=null;
				if (v2!=null&&!v2.equals("")) {
					b2 = new BigDecimal(v2);
				} else {
					b2 = new BigDecimal("0");
				}
				
				// The product is formatted with exactly two fraction digits using DecimalFormat's
				// default HALF_EVEN rounding and the default locale's symbols. Example: "0.125"
				// times "1" gives "0.12", and "0.5" times "1" gives "0.50".
				DecimalFormat fmt = new DecimalFormat("#0.00");
			    return fmt.format(b1.multiply(b2).doubleValue());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when parsing or formatting throws, for example with "abc".
		return null;
	}

	/**

	 * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字按银行家舍入法处理。

	 * @param v1 被除数

	 * @param v2 除数

	 * @return 两个参数的商

	 */

	public static double divide(double v1,double v2){

		return divide(v1,v2,DEFAULT_DIV_SCALE);

	}

	

	 //ROUND_CEILING 接近正无穷大的舍入。 
	 //ROUND_DOWN 接近零的舍入。 
	 //ROUND_FLOOR 接近负无穷大的舍入。 
	 //ROUND_HALF_UP 四舍五入 
	 //ROUND_UP      保留小数自动进1
	 //ROUND_HALF_EVEN              银行家舍入法
	 
	public static double divide(double v1,double v2,int scale){

		// HALF_EVEN at scale 10: divide(1, 3) gives 0.3333333333.
		return divide(v1,v2,scale,BigDecimal.ROUND_HALF_EVEN 
				);

	}

	

	

	public static double divide(double v1,double v2,int scale, int roundModel){

		// A negative scale is rejected before any division; zero is allowed.
		if(scale<0){

			throw new IllegalArgumentException(

					"The scale must be a positive integer or zero");

		}

		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		// A zero divisor makes BigDecimal.divide throw ArithmeticException, which this method does
		// not catch.
		return b1.divide(b2,scale,roundModel).doubleValue();

	}

	

	public static String divide(String v1, String v2) {
		return divide(v1,v2,DEFAULT_DIV_SCALE);
	}

	

	public static String divide(String v1, String v2, int i) {
		return divide(v1,v2,i,BigDecimal.ROUND_HALF_EVEN);
	}

	

	public static String divide(String v1, String v2, int i,
			int roundingMode) {
		if(i<0){

			throw new IllegalArgumentException(

					"The scale must be a positive integer or zero");

		}
		// Unlike the String add, subtract and multiply, null or empty operands are not mapped to
		// zero here and make the constructor throw.
		BigDecimal b1 = new BigDecimal(v1);

		BigDecimal b2 = new BigDecimal(v2);

		// The result always has exactly i fraction digits: divide("1", "4") gives "0.2500000000".
		return b1.divide(b2,i,roundingMode).toString();
	}

	/**

	 * 提供精确的小数位舍入处理（银行家舍入法）。

	 * @param v 需要舍入的数字

	 * @param scale 小数点后保留几位

	 * @return 舍入后的结果

	 */

	public static float round(float v,int scale){
		return round(v,scale,BigDecimal.ROUND_HALF_EVEN);
	}
	
	public static float round(float v,int scale, int ROUND_MODE){

	if(scale<0){

	throw new IllegalArgumentException(

	"The scale must be a positive integer or zero");

	}


	// Banker's rounding on the float's text: round(2.345f, 2) gives 2.34, because the kept digit 4
	// is even.
	BigDecimal b = new BigDecimal(Float.toString(v));

	return b.setScale(scale,ROUND_MODE).floatValue();

	}
	
	

	/**

	 * 提供精确的小数位截断处理（向零舍入）。

	 * @param v 需要处理的数字

	 * @param scale 小数点后保留几位

	 * @return 截断后的结果

	 */

	public static double round(double v,int scale){
		
		// The double overload truncates toward zero: round(2.789, 2) gives 2.78 and round(-2.789,
		// 2) gives -2.78.
		return round( v, scale,BigDecimal.ROUND_DOWN);
	}
	
	/**
	 * The scale argument is not used. The output keeps at most two fraction digits, rounds toward
	 * negative infinity and has no grouping. Example: 3.456 gives "3.45", -3.451 gives "-3.46" and
	 * 2.0 gives "2".
	 */
	public static String round2(double v,int scale){
		DecimalFormat df  = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);
		System.out.println(df.format(v));
		return df.format(v);
	}

	public static double round(double v,int scale, int ROUND_MODE){

	if(scale<0){

	throw new IllegalArgumentException(

	"The scale must be a positive integer or zero");

	}
	BigDecimal b = new BigDecimal(Double.toString(v));

	return b.setScale(scale,ROUND_MODE).doubleValue();

	}
	
	
	public static String round(String v,int scale){
		// The String overload defaults to HALF_UP, so round("2.345", 2) gives "2.35", while the
		// float overload gives 2.34.
		return round(v, scale, BigDecimal.ROUND_HALF_UP);
	}

	public static String round(String v,int scale, int ROUND_MODE) {
		// Every exception is caught here, including the negative-scale check and null or
		// unparseable input, and the method returns null instead.
		try {
			if(scale<0){

			throw new IllegalArgumentException(

			"The scale must be a positive integer or zero");

			}
			BigDecimal b = new BigDecimal(v);
			return b.setScale(scale,ROUND_MODE).toString();
		} catch (Exception e) {
		}

	return null;

	}
	
	
	 public static String  getPercent(String v1, String v2, int scale) {

	        // Computes v1 times 100 with two decimals, divides by v2 at scale 10, then rounds
	        // HALF_UP. Example: getPercent("1", "3", 2) goes "100.00", then "33.3333333333", then
	        // "33.33". A v2 of "0" throws ArithmeticException.
	        return MathExtend.round(MathExtend.divide(MathExtend.multiply(v1 ,"100") , v2) , scale);
	    }


	public static void main(String[] args) {
		
		System.out.println(multiply(42.03f,4.05f));
		
		
	}
}

/*
 * Converts and formats lengths between the units in FieldUnit, using a locale number format from
 * the globalization preferences. Values are held as longs scaled by 10 to the power decDigits, so
 * with two digits 12.34 is stored as 1234. Conversions between units go through twips using the
 * factor table. setFieldUnit changes the current unit and rescales the min and max bounds; the
 * FormatUnit methods call it, so formatting to another unit leaves the formatter in that unit
 * afterwards.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.ibm.icu.text.NumberFormat;
import com.ibm.rcp.g11n.GlobalizationPreferences;

import java.math.BigDecimal;
import java.text.ParseException;

public class MetricFormatter {
	
	public static final long K = 1000;
	public static final long M = 1000000;
	public static final long X = 5280;
	
	private GlobalizationPreferences g11nInfo;
	private com.ibm.icu.text.NumberFormat formater;
	{
		// The instance initializer runs before every constructor body, so the formatter already
		// exists when the constructors call setFieldUnit or setMinimumFractionDigits.
		g11nInfo = GlobalizationPreferences.getInstance();
		formater = g11nInfo.getNumberFormat(com.ibm.icu.text.NumberFormat.NUMBERSTYLE);
	}
	// conversion factors, indexed by FieldUnit id (NONE and 1/100 mm share row/column 0)
	private static final long [][] aImplFactor=
	{
	{  1  ,100  , 1000    , 100000  ,100000000  , 2540  ,   2540  ,    2540  ,  2540  , 30480,       160934400},
	{  1  ,  1  ,   10    ,   1000  ,  1000000  , 2540  ,   2540  ,    2540  ,  2540  , 30480,       160934400},
	{  1  ,  1  ,    1    ,    100  ,   100000  ,  254  ,    254  ,     254  ,   254  ,  3048,        16093440},
	{  1  ,  1  ,    1    ,      1  ,     1000  ,  254  ,    254  ,     254  ,   254  ,  3048,        16093440},
	{  1  ,  1  ,    1    ,      1  ,        1  ,    0  ,    254  ,     254  ,   254  ,  3048,        16093440},
	{1440  ,144000,144000  , 14400000,          0,     1 ,       20,        240,  1440  ,17280,        91238400},
	{ 72   ,7200, 7200     ,   720000,  720000000,      1,         1,         12,     72,   864,       4561920},
	{ 6    , 600,  600     ,    60000,   60000000,      1,         1,         1 ,      6  ,    72,       380160},
	{1    , 100, 100      ,    10000,   10000000,      1,         1,         1 ,      1  ,     12,        63360},
	{1    , 100, 100      ,    10000,   10000000,      1,         1,         1 ,      1  ,      1,        5280},
	{1   ,   100,   100 ,  10000,    10000000,      1,         1,         1 ,      1  ,      1,          1 }  };
	
	private int decDigits;
	private long baseValue;
	private long minValue;
	private long maxValue;
	private FieldUnit currUnit;
	
	/**
	 * Starts in NONE and then switches to MM, so setFieldUnit rescales the default bounds through
	 * twips and sets the formatter's digits.
	 */
	public MetricFormatter()
	{
		this.decDigits = 2;
		baseValue = 0;
		minValue = 0;
		maxValue = Integer.MAX_VALUE;
		this.currUnit = FieldUnit.FUNIT_NONE;
		
		setFieldUnit(FieldUnit.FUNIT_MM);
	}
	
	public MetricFormatter(FieldUnit newUnit)
	{
		this.decDigits = 2;
		baseValue = 0;
		minValue = 0;
		maxValue = Integer.MAX_VALUE;
		this.currUnit = newUnit;
		
		formater.setGroupingUsed(true);
		formater.setMinimumFractionDigits(decDigits);
	}
	
	/**
	 * The bounds are taken as already scaled in newUnit. setFieldUnit is not called, so newUnit is
	 * kept as given, even if it is one that setFieldUnit would remap.
	 */
	public MetricFormatter(FieldUnit newUnit, int min, int max, int digits)
	{
		minValue = min;
		maxValue = max;
		decDigits = digits;
		this.currUnit = newUnit;
		
		formater.setGroupingUsed(true);
		formater.setMinimumFractionDigits(decDigits);
	}
	
	public int getDecDigit()
	{
		return decDigits;
	}
	
	public String FormatUnit (long iValue, FieldUnit outUnit)
	{
		// With the same unit, the value is only divided by 10^decDigits, so 1234 with two digits
		// formats as 12.34.
		if(currUnit == outUnit)
			return formater.format(round(iValue, getPower10(decDigits), decDigits));
		
		//convert to twip
		long tempValue= denormalize((long)convertDoubleValue(iValue, currUnit, FieldUnit.FUNIT_TWIP));
		// The switch must come after the twip conversion, because it changes the currUnit and
		// decDigits that the conversion used.
		setFieldUnit(outUnit);
		double dtemp = convertDoubleValue(normalize(tempValue), FieldUnit.FUNIT_TWIP, currUnit);
		// Math.floor truncates before scaling down, so the value shown is cut off rather than
		// rounded.
		dtemp = Math.floor(dtemp) / getPower10(decDigits);
		return formater.format(dtemp);
	}
	
	public String FormatUnit (String sValue, FieldUnit outUnit) throws ParseException
	{
		
		// A string already in the requested unit is returned as is, without being parsed or
		// reformatted.
		if(currUnit == outUnit)
		{
			return sValue;
		}
		
		long tempValue= convertUnit(sValue);		
		setFieldUnit(outUnit);
		double dtemp = convertDoubleValue(normalize(tempValue), FieldUnit.FUNIT_TWIP, currUnit);		
		dtemp = Math.floor(dtemp) / getPower10(decDigits);
		return formater.format(dtemp);
	}
	
	public String FormatUnit_ForStatusBar(long iValue, FieldUnit outUnit, boolean bTwip)
	{
		long tempValue= iValue;
		setFieldUnit(outUnit);
		// The input here is a raw, unscaled length in twips or hundredths of a millimetre;
		// normalize scales it by the new unit's digits first.
		FieldUnit inUnit = bTwip ? FieldUnit.FUNIT_TWIP : FieldUnit.FUNIT_100TH_MM;
		double dtemp = convertDoubleValue(normalize(tempValue), inUnit, currUnit);
		dtemp = Math.floor(dtemp) / getPower10(decDigits);
		return formater.format(dtemp);
	}
	
	public long convertUnit(String sValue, FieldUnit outUnit) throws Exception
	{
		double tempValue=formater.parse(sValue).doubleValue();
		// With two digits, "1.005" rounds half up to 1.01 and is stored as 101.
		double iValue = Math.round(round(tempValue, 1, decDigits) * getPower10(decDigits));
		if(currUnit == outUnit)
			return (long)iValue;
		return convertValue((long)iValue, currUnit, outUnit);
	}
	
	public boolean isInputValid(String sValue) throws Exception
	{
		// With outUnit NONE no conversion happens, so this is the scaled value in the current
		// unit, on the same scale as minValue and maxValue.
		long value = convertUnit(sValue, FieldUnit.FUNIT_NONE);
		if(value < minValue || value > maxValue)
			return false;
		else
			return true;
	}
	
	public String getMinValue()
	{
		// The bounds are stored scaled, so dividing by 10^decDigits gives back the number to
		// display.
		return formater.format(Math.floor(minValue) / getPower10(decDigits));
	}
	
	public String getMaxValue()
	{
		return formater.format(Math.floor(maxValue) / getPower10(decDigits));
	}
	
	public long convertUnit(String sValue) throws ParseException
	{
		double iValue=formater.parse(sValue).doubleValue();
		iValue  = Math.round(round(iValue, 1, decDigits)  * getPower10(decDigits));
		// In MM with two digits, "1.00" becomes 100, converts to 5669.79 scaled twips, is
		// truncated to 5669, and denormalize gives 57 twips.
		return denormalize((long)convertDoubleValue(iValue, currUnit, FieldUnit.FUNIT_TWIP));
	}
	
	private double round(double v, long num, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Building from Double.toString keeps the decimal digits as printed rather than the binary
		// expansion of the double, so half-up rounding works as expected for inputs such as 1.005.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal(num + "");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	public FieldUnit getCurrentUnit()
	{
		return currUnit;
	}
	
	public void setFieldUnit( FieldUnit eUnit )
	{
		// The bounds are moved to plain twips under the old unit and digits before either changes,
		// then rescaled under the new ones at the end.
		long nMin = denormalize(convertValue(minValue,currUnit,FieldUnit.FUNIT_TWIP));
		long nMax = denormalize(convertValue(maxValue,currUnit,FieldUnit.FUNIT_TWIP));

		// M and KM fall back to CM, FOOT and MILE to INCH, and 100TH_MM to MM, so currUnit is
		// never set to one of those five here.
		if( eUnit == FieldUnit.FUNIT_M || eUnit == FieldUnit.FUNIT_KM )
			eUnit = FieldUnit.FUNIT_CM;
		if( eUnit == FieldUnit.FUNIT_FOOT || eUnit == FieldUnit.FUNIT_MILE )
			eUnit = FieldUnit.FUNIT_INCH;
		if( eUnit== FieldUnit.FUNIT_100TH_MM )
		{
			decDigits += 2;
			currUnit = FieldUnit.FUNIT_MM;
		}
		else
			currUnit = eUnit;
		
		// Points get one digit only if decDigits was above 1; every other case sets two.
		if( FieldUnit.FUNIT_POINT == currUnit && decDigits >1 )
			decDigits = 1;
		else
			decDigits = 2;
		
		formater.setGroupingUsed(true);
		formater.setMinimumFractionDigits(decDigits);
		
		minValue = convertValue(normalize(nMin),FieldUnit.FUNIT_TWIP,currUnit);
		maxValue = convertValue(normalize(nMax),FieldUnit.FUNIT_TWIP,currUnit);
	}
	
	private double convertDoubleValue(double iValue, FieldUnit eInUnit, FieldUnit eOutUnit)
	{
		// Equal units return the value unchanged. Percent input converts only when baseValue and
		// the value are both positive; other conversions to or from percent, custom or none return
		// the input as is.
		if(eInUnit  !=  eOutUnit)
		{
			long nDiv=0,nMult=0;
			if(eInUnit ==  FieldUnit.FUNIT_PERCENT)
			{
				if(baseValue<=0 || iValue<=0)//don't support convert
					return iValue;
				nDiv = 100;
				for(int i=0;i<decDigits;i++)
					nDiv*=10;
				nMult =  baseValue;
			}
			else if(eOutUnit ==  FieldUnit.FUNIT_PERCENT || eOutUnit ==  FieldUnit.FUNIT_CUSTOM || eOutUnit ==  FieldUnit.FUNIT_NONE 
					|| eInUnit ==  FieldUnit.FUNIT_CUSTOM  ||  eInUnit ==  FieldUnit.FUNIT_NONE)
			{
				return iValue;//don't support convert
							
			}
			else
			{
				// 100TH_MM has no row of its own and uses row and column 0.
				if(eOutUnit == FieldUnit.FUNIT_100TH_MM)
					eOutUnit = FieldUnit.FUNIT_NONE;			
				if(eInUnit == FieldUnit.FUNIT_100TH_MM)
					eInUnit = FieldUnit.FUNIT_NONE;
				// Each factor pair is read crosswise: MM to TWIP takes nDiv from [1][5], which is
				// 2540, and nMult from [5][1], which is 144000, so 100 becomes 14,400,000 divided
				// by 2540.
				nDiv = aImplFactor[eInUnit.getId()][eOutUnit.getId()];
				nMult = aImplFactor[eOutUnit.getId()][eInUnit.getId()];		
			}
			if(nMult != 1)
				iValue *= nMult;
			if(nDiv != 1)
			{
				// Adding half the divisor, away from zero, makes the later truncating cast to long
				// round to the nearest value; the division itself stays in double.
				iValue += (iValue<0.0 ? -(nDiv/2) : (nDiv/2));
				iValue /= nDiv;
			}
		}
		return iValue;
	}
	
	private long convertValue (long iValue, FieldUnit eInUnit, FieldUnit eOutUnit)
	{
		return (long)convertDoubleValue(iValue, eInUnit, eOutUnit);
	}
	
	/**
	 * Scales down by 10^decDigits, rounding half away from zero: with two digits, 5669 gives 57
	 * and -5669 gives -57.
	 */
	private long denormalize(long iValue)
	{
		long nFactor = getPower10(decDigits);
		if (iValue < 0)
            return (iValue - nFactor/2)/nFactor;
        else
            return (iValue + nFactor/2)/nFactor;
	}
	
	private long normalize( long iValue)
	{
		return iValue* getPower10(decDigits);
	}
	
	/**
	 * Returns 1 when n is zero or less.
	 */
	private long getPower10( int n )
	{
		long nValue = 1;
		for(int i=0;i < n;i++)
			nValue *= 10;
		return nValue;
	}
}

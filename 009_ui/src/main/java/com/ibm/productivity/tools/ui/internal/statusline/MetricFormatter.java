package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.GlobalizationPreferences;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * The MetricFormatter class is designed for string/value processing.
 * This class allow value display in literal strings and provides calculing functions.
 */
public class MetricFormatter
{


	/**
	 * K and M scale entries of the conversion table; X is feet per mile and feeds the last column.
	 */
	public static final long K  = 1000;	//1000 -> 1K
	public static final long M  = 1000000; //1M
	public static final long X  = 5280;	//5280 feet -> 1mile


	private GlobalizationPreferences	g11nInfo	= new GlobalizationPreferences();
	/**
	 * Shared by all formatting and parsing; grouping and minimum fraction digits are set again
	 * whenever the unit or digit count changes.
	 */
	private NumberFormat				formater	= g11nInfo.getNumberFormat(0);


	/**
	 * Values are held as longs scaled by 10^decDigits: with 2 digits, 12.34 is stored as 1234.
	 * minValue and maxValue use the same scale and the current unit.
	 */
	private int decDigits = 2;
	private long baseValue = 0;
	private long minValue = 0;
	private long maxValue = Integer.MAX_VALUE;

	private FieldUnit currUnit = FieldUnit.FUNIT_NONE;

	// Conversion factors, indexed by FieldUnit id
	private static final long aImplFactor[][] =
	{
			{1, 100,   1*K,  100*K, 100*M, 127*2*10, 127*2*10, 127*2*10, 127*2*10, 127*2*10*12,127*2*10*12*X},
			{1, 1,  	 10,	1*K,	 1*M, 127*2*10, 127*2*10, 127*2*10, 127*2*10, 127*2*10*12,127*2*10*12*X},
			{1, 1,		 1,   100,   100*K, 127*2 * 1,127*2 * 1, 127*2 * 1, 127*2 * 1, 127*2 * 1*12	,	127*2 * 1*12*X},
			{1, 1,		 1,		1,   1*K, 127*2 * 1,127*2 * 1, 127*2 * 1, 127*2 * 1, 127*2 * 1*12	,	127*2 * 1*12*X},
			{1, 1,       1,		1,     1, 		  0,127*2 * 1, 127*2 * 1, 127*2 * 1, 127*2 * 1*12	,	127*2 * 1*12*X},
			{72*20,   72*20*100,	72*20*100,72*20*10*K,0, 1,    	  1*20,	  12*20,	72*20,72*20*12, 72*20*12*X},
			{72,	  7200,		7200,	720000, 720000000,    1,   			1,       12		   ,72  ,864,            864*X},
			{6,		  600,        600,    60*K,   60*M,       1,   			1,        1		   ,6   ,72,            72*X},
			{1,		  100,        100,    10*K,    10*M,       1,   			1,        1		   ,1   ,12,             12*X},
			{1,		  100,        100,    10*K,    10*M,       1,   			1,        1		   ,1   ,1,             X},
			{1,		  100,        100,    10*K,    10*M,       1,   			1,        1		   ,1   ,1,             1},

	};


	/**
	 * Class constructor to create a valide MetricFOrmatter object in millimeters
	 */
	public MetricFormatter ()
	{
		// Goes through setFieldUnit so the formatter is configured. currUnit is still FUNIT_NONE
		// here, so the stored min and max are read as twips and converted into millimetres.
		setFieldUnit(FieldUnit.FUNIT_MM);
	}

	/**
	 * Class constructor for a specified unit
	 * @param newUnit Unit
	 */
	public MetricFormatter(FieldUnit newUnit)
	{
		decDigits = 2;
		baseValue = 0;
		minValue  = 0;
		maxValue  = Integer.MAX_VALUE;
		currUnit = newUnit;

		formater.setGroupingUsed(true);
		formater.setMinimumFractionDigits(decDigits);
	}

	/**
	 * Constructor. Specifies the unit and allows the fixing of all the parameters  
	 * @param newUnit Unit
	 * @param min Minimum value (Default 0)
	 * @param max Maximum value (Default Integer.MAX_VALUE)
	 * @param digits Decimal digits (Default 2)
	 */
	public MetricFormatter(FieldUnit newUnit, int min,int max,int digits)
	{
		// min and max are compared against values scaled by 10^digits in newUnit (see
		// isInputValid), so they must be given already scaled.
		minValue  = min;
		maxValue  = max;
		decDigits = digits;
		currUnit  = newUnit;

		formater.setGroupingUsed(true);
		formater.setMinimumFractionDigits(decDigits);
	}

	/**
	 * Get the defined digits.
	 * @return decimal digits
	 */
	public int getDecDigit()
	{
		return decDigits;
	}

	/**
	 * Format the input value specified by the input and output units.
	 *
	 * @param iValue Value to be formated
	 * @param outUnit output unit of the value
	 * @return the resulting value as a String.
	 */
	public String FormatUnit(long iValue, FieldUnit outUnit)
	{
		// Equal units: iValue is scaled, so dividing by 10^decDigits with HALF_UP gives the
		// display number, e.g. 1234 becomes 12.34. Otherwise currUnit is switched to outUnit as a
		// side effect, and later calls read input in that unit.
		if(currUnit == outUnit)
		{
			return formater.format(round(iValue, getPower10(decDigits), decDigits));
		}

		//From current unit to TWIPS, then to target unit
		long tempValue = denormalize((long)convertDoubleValue(iValue, currUnit, FieldUnit.FUNIT_TWIP));

		//Setup expected unit
		setFieldUnit(outUnit);

		//Get value in target_units
		double dtemp =convertDoubleValue(normalize(tempValue), FieldUnit.FUNIT_TWIP, currUnit);

		// Floor then divide turns the scaled result into the display number, e.g. 1234.9 becomes
		// 12.34.
		dtemp = Math.floor(dtemp) / getPower10(decDigits);

		return formater.format(dtemp);
	}
	
	/**
	 * The text is parsed in the current unit and converted to outUnit, which becomes the current
	 * unit. Equal units return sValue untouched, with no parsing or reformatting.
	 */
	public String FormatUnit(String sValue, FieldUnit outUnit) throws ParseException
	{
		if(currUnit == outUnit)
		{
			return sValue;
		}

		// convertUnit returns unscaled twips, hence the normalize below.
		long tempValue = convertUnit(sValue);

		//Setup expected unit
		setFieldUnit(outUnit);

		//Get value in target_units
		double dtemp =convertDoubleValue(normalize(tempValue), FieldUnit.FUNIT_TWIP, currUnit);

		
		dtemp = Math.floor(dtemp) / getPower10(decDigits);

		return formater.format(dtemp);
	}
	
	
	/**
	 * Format the input value specified by the input and output units. 
	 *
	 * @param iValue Value to be formated
	 * @param outUnit Output unit of the value
	 * @param bTwip if true, input unit is twip else unit is 100THMM
	 * @return the resulting value as a String.
	 */
	public String FormatUnit_ForStatusBar(long iValue, FieldUnit outUnit, boolean bTwip)
	{
		// The input is a raw twip or 1/100 mm count, not scaled. It is normalized only after
		// setFieldUnit, so the new digit count applies, and outUnit stays as the current unit.
		FieldUnit inUnit;
		long tempValue = iValue; 

		//Setup expected unit
		setFieldUnit(outUnit);

		if(bTwip)
			inUnit = FieldUnit.FUNIT_TWIP;
		else
			inUnit = FieldUnit.FUNIT_100TH_MM;

		//Get value in target_units
		double dtemp =convertDoubleValue(normalize(tempValue), inUnit, currUnit);

		dtemp = Math.floor(dtemp) / getPower10(decDigits);

		return formater.format(dtemp);
	}

	/**
	 * Convert an input string to a specified output unit. 
	 *
	 * @param sValue String in the form xx.yy
	 * @param outUnit Output unit of the value
	 * @return The value in the specified unit.
	 * @throws Exception If parsing failed
	 */
	public long convertUnit(String sValue, FieldUnit outUnit) throws Exception
	{
		double iValue = 0;
		double tempValue = 0;

		// Parsed with the locale number format. With 2 digits, "12.345" rounds to 12.35 and scales
		// to 1235 before any unit change.
		tempValue = formater.parse(sValue).doubleValue();

		//Normalize with the decimals
		iValue = Math.round(round(tempValue, 1, decDigits) * getPower10(decDigits));
		if(currUnit == outUnit)
		{
			return (long)iValue;
		}
		return convertValue((long)iValue, currUnit, outUnit);
	}

	public boolean isInputValid(String sValue) throws Exception
	{
		// FUNIT_NONE as the target makes the conversion a pass-through, so this compares the
		// scaled value in the current unit with minValue and maxValue, both inclusive.
		long value = convertUnit(sValue, FieldUnit.FUNIT_NONE);

		if((value>=minValue)&&(value<=maxValue))
			return true;

		return false;
	}

	/**
	 * Get the minimum value.
	 * @return String representing the minimum
	 */
	public String getMinValue()
	{
		double iMin;
		// The minimum is stored scaled; dividing by 10^decDigits gives the display number, e.g.
		// 150 becomes 1.50.
		iMin = Math.floor(minValue)/getPower10(decDigits);
		return formater.format(iMin);
	}

	/**
	 * Get the maximum value.
	 * @return String representing the maximum
	 */
	public String getMaxValue()
	{
		double iMax;
		iMax = Math.floor(maxValue)/getPower10(decDigits);
		return formater.format(iMax);
	}

	/**
	 * Convert a string into the current unit. 
	 *
	 * @param sValue String in the form xx.yy
	 * @return The value in the current unit.
	 * @throws ParseException If the input string is not valid
	 */
	public long convertUnit(String sValue) throws ParseException
	{
		// The result is in twips and unscaled: the scaled value is converted, then denormalize
		// removes the 10^decDigits factor.
		double iValue = 0;
		Number nValue = formater.parse(sValue);

		iValue = nValue.doubleValue();

		//Normalize with the decimals
		iValue = round(iValue, 1, decDigits) * getPower10(decDigits);

		//Convert in twips and denormalize
		long tempValue = denormalize((long)convertDoubleValue(iValue, currUnit, FieldUnit.FUNIT_TWIP));

		return tempValue;
	}

	//Round to "scale" decimal
	private double round(double v, long num, int scale)
	{         
		// Divides v by num, keeping scale decimals with HALF_UP. Double.toString gives the
		// shortest decimal form, so 2.675 rounds to 2.68 rather than following its binary
		// expansion. A zero num makes the BigDecimal division throw ArithmeticException.
		if (scale < 0) 
		{
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		
		BigDecimal b = new BigDecimal(Double.toString(v));    
		BigDecimal one = new BigDecimal("" + num); 		
		
		return (b.divide(one, scale, BigDecimal.ROUND_HALF_UP)).doubleValue();
	}

	/**
	 * Get the field unit. 
	 *
	 * @return The field unit.
	 */
	public FieldUnit getCurrentUnit()
	{
		return currUnit;
	}

	/**
	 * Set the field unit. 
	 *
	 * @param eUnit Field unit to be set
	 */
	public void setFieldUnit(FieldUnit eUnit)
	{
		// min and max are converted to twips using the old unit and old decDigits before either
		// changes, then back with the new ones. Reordering would mix scales.
		long nMin, nMax;

		nMin = denormalize(convertValue(minValue, currUnit, FieldUnit.FUNIT_TWIP));
		nMax = denormalize(convertValue(maxValue, currUnit, FieldUnit.FUNIT_TWIP));

		// Metres and kilometres are held as centimetres; feet and miles as inches.
		if((eUnit == FieldUnit.FUNIT_M) || (eUnit == FieldUnit.FUNIT_KM))
			eUnit = FieldUnit.FUNIT_CM;

		if((eUnit == FieldUnit.FUNIT_FOOT) || (eUnit == FieldUnit.FUNIT_MILE))
			eUnit = FieldUnit.FUNIT_INCH;


		// 1/100 mm is held as millimetres.
		if( eUnit == FieldUnit.FUNIT_100TH_MM )
		{
			decDigits += 2;
			currUnit = FieldUnit.FUNIT_MM;
		}
		else
		{
			currUnit = eUnit;
		}

		// Whatever it was before, decDigits ends as 1 for points when it was above 1, and 2 in
		// every other case.
		if((FieldUnit.FUNIT_POINT == currUnit) && (decDigits > 1) )
			decDigits = 1;
		else
			decDigits = 2;

		formater.setGroupingUsed(true);
		formater.setMinimumFractionDigits(decDigits);

		minValue = convertValue(normalize(nMin), FieldUnit.FUNIT_TWIP, currUnit);
		maxValue = convertValue(normalize(nMax), FieldUnit.FUNIT_TWIP, currUnit);
	}


	/**
	 * The result is value * table[out][in] / table[in][out]. Adding half the divisor first makes a
	 * later cast to long round half away from zero. With divisor 10: 25 gives 3.0, -25 gives -3.0,
	 * and 24 gives 2.9, which casts to 2. FUNIT_100TH_MM uses the FUNIT_NONE row and column.
	 */
	private double convertDoubleValue(double iValue, FieldUnit eInUnit, FieldUnit eOutUnit)	
	{
		long nMult = 0;
		long nDiv  = 0;

		if(eInUnit != eOutUnit)
		{

			// Percent input is scaled by baseValue / (100 * 10^decDigits) only when baseValue and
			// the value are both positive; otherwise it passes through.
			if(eInUnit == FieldUnit.FUNIT_PERCENT)
			{
				if( baseValue>0 && iValue>0)
				{
					nDiv = 100;
					for(int i=0;i<decDigits;i++)
						nDiv *= 10;

					nMult = baseValue;
				}
				else
					return iValue;
			}
			else
			{
				if( (eOutUnit == FieldUnit.FUNIT_PERCENT)
						|| (eOutUnit == FieldUnit.FUNIT_CUSTOM)
						|| (eOutUnit == FieldUnit.FUNIT_NONE)
						|| (eInUnit == FieldUnit.FUNIT_CUSTOM)
						|| (eInUnit == FieldUnit.FUNIT_NONE) )
				{
					return iValue;
				}

				if(eOutUnit == FieldUnit.FUNIT_100TH_MM)
				{
					eOutUnit = FieldUnit.FUNIT_NONE;
				}
				if( eInUnit == FieldUnit.FUNIT_100TH_MM)
				{
					eInUnit = FieldUnit.FUNIT_NONE;
				}

				nDiv  = aImplFactor[eInUnit.getId()][eOutUnit.getId()];
				nMult = aImplFactor[eOutUnit.getId()][eInUnit.getId()];
			}
			if ( nMult != 1 )
				iValue = iValue * nMult ;
			if ( nDiv != 1 )
			{
				iValue = iValue + ((iValue < 0) ? (-nDiv/2) : (nDiv/2)  ) ;
				iValue = iValue  /nDiv ;
			}
		}
		return iValue;
	}

	private long convertValue(long iValue, FieldUnit eInUnit, FieldUnit eOutUnit)
	{
		// The cast truncates toward zero; the half-divisor offset in convertDoubleValue turns this
		// into rounding.
		return (long)convertDoubleValue(iValue, eInUnit, eOutUnit);
	}




	private long denormalize(long iValue)
	{
		// Rounds half away from zero: with 2 digits, 1250 becomes 13 and -1250 becomes -13.
		long nFactor = getPower10(decDigits);
		if(iValue<0)
			return (iValue-(nFactor/2)) / nFactor;
		else
			return (iValue+(nFactor/2)) / nFactor;
	}

	private long normalize(long iValue)
	{
		// Wraps silently if iValue * 10^decDigits exceeds the long range.
		return iValue * getPower10(decDigits);
	}

	private long getPower10(int n)
	{
		// n <= 0 gives 1.
		long nValue = 1;

		for(int i=0;i<n;i++)
			nValue *= 10;

		return nValue;
	}


}

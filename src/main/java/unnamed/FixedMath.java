/*
 * Integer arithmetic on fixed-point numbers where 4096 stands for 1.0. It covers conversion,
 * string parsing, and multiply and divide through long intermediates, plus a truncating modulo, a
 * square root and a sine built from them.
 */
package unnamed;

/**
 * Fixed-point helpers with 12 fractional bits.
 */
public abstract class FixedMath {

    public static final int fixedToInt(int fixed) {
        return fixed >> 12;
    }

    public static final int intToFixed(int integer) {
        // 16 - 4 binds before the shift, so this shifts by 12; 3 becomes 12288.
        return integer << 16 - 4;
    }

    public static final int parseFixed(String str) {
        boolean negative = false;
        long whole = 0L;
        long decimals = 0L;
        boolean parsingDecimals = false;
        int divisor = 1;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case 45: // '-'
                    if (i != 0) {
                        return 0;
                    }
                    negative = true;
                    break;

                case 46: // '.'
                case 44: // ','
                    if (parsingDecimals) {
                        return 0;
                    } else {
                        parsingDecimals = true;
                        break;
                    }

                case 48: // '0'
                case 49: // '1'
                case 50: // '2'
                case 51: // '3'
                case 52: // '4'
                case 53: // '5'
                case 54: // '6'
                case 55: // '7'
                case 56: // '8'
                case 57: // '9'
                    if (parsingDecimals) {
                        divisor *= 10;
                        decimals = decimals * 10L + (str.charAt(i) - 48);
                    } else {
                        whole = whole * 10L + (str.charAt(i) - 48);
                    }
                    break;

                default:
                    return 0;
            }
        }

        // Example: "1.5" gives whole 1, decimals 5 and divisor 10, so the result is 4096 |
        // 20480/10 = 6144. A bad character, a '-' after the start or a second separator yields 0.
        int result = (int) (whole << 16 - 4 | (decimals << 16 - 4) / (long) divisor);
        if (negative) {
            result = -result;
        }
        return result;
    }

    public static final int multiply(int a, int b) {
        return (int) (((long) a * b) >> 16 - 4);
    }

    public static final int divide(int a, int b) {
        // Shifting the dividend left 24 and the quotient right 12 leaves a*4096/b; a b of zero
        // throws ArithmeticException.
        return (int) (((long) a << 24) / b >> 16 - 4);
    }

    public static final int modulo(int a, int b) {
        // The quotient is cut to a whole number before multiplying back, so modulo(7.0, 2.0) gives
        // 7.0 - 3.0*2.0 = 1.0.
        return a - multiply((divide(a, b) >> 16 - 4) << 16 - 4, b);
    }

    public static final int sqrt(int fixed) {
        // Eight Newton steps starting from (x + 1.0) / 2.
        int result = fixed + 4096 >> 1;
        for (int i = 0; i < 8; i++) {
            result = result + divide(fixed, result) >> 1;
        }

        return result;
    }

	/**
	 * Polynomial approximation of the sine; the angle is in fixed-point
	 * radians (25735 is a full turn).
	 */
	public static final int sine(int i)
	{
		i = modulo(i, 25735);
		int sign = 1;
		// Folds the reduced angle into the first quarter turn by symmetry, keeping a sign to
		// reapply after the polynomial.
		if (i > 6433 && i <= 12867)
		{
			i = 12867 - i;
		} else
		if (i > 12867 && i <= 19300)
		{
			i -= 12867;
			sign = -1;
		} else
		if (i > 19300)
		{
			i = 25734 - i;
			sign = -1;
		}
		// Horner evaluation of x(1 - 680x²/4096 + 31x⁴/4096) in fixed point.
		int square = multiply(i, i);
		int result = multiply(31, square);
		result -= 680;
		result = multiply(result, square);
		result += 0x1000;
		result = multiply(result, i);
		result *= sign;
		return result;
	}
    
}

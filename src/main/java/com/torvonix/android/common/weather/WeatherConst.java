/*
 * Gives names to the integer weather and wind-direction codes by turning each code into a constant
 * of one of two enums. Each enum has a static valueOf(int) built on a switch, and any code it does
 * not list falls back to the enum's first constant (OTHER or NONE) rather than throwing. The two
 * enums share no state and can be used on their own.
 */
package com.torvonix.android.common.weather;

public class WeatherConst {
    /**
     * For codes 0 to 32 the code equals the ordinal of the returned constant (0 gives OTHER, 19
     * gives FOG, 32 gives HEAVY_SAND_STORM), so the order of the constants here has to stay in
     * step with the cases below.
     */
    public static enum WeatherEnum {
        OTHER,
        SUNNY,
        CLOUD,
        DULL,
        SHOWER,
        THUNDERSTORMS,
        THUNDERSTORMS_HAIL,
        SLEET,
        LIGHT_RAIN,
        MODERATE_RAIN,
        HEAVY_RAIN,
        TORRENTIAL_RAIN,
        DOWNPOUR,
        EXTRA_RAINSTORM,
        SNOW_SHOWER,
        LIGHT_SNOW,
        MODERATE_SNOW,
        HEAVY_SNOW,
        SNOWSTORM,
        FOG,
        ICE_RAIN,
        SAND_STORM,
        LIGHT_MODERATE_RAIN,   //小雨-中雨
        MODERATE_HEAVY_RAIN,   //中雨-大雨
        HEAVY_STORM_RAIN,      //大雨-暴雨
        STORM_DONWPOUR_RAIN,   //暴雨-大暴雨
        DOWNPOUR_EXTRA_RAIN,   //大暴雨-特大暴雨
        LIGHT_MODERATE_SNOW,   //小雪-中雪
        MODERATE_HEAVY_SNOW,   //中雪-大雪
        HEAVY_STORM_SNOW,      //大雪-暴雪
        FLY_ASH, //浮尘
        BLOWING_SAND, //扬沙
        HEAVY_SAND_STORM; //强沙尘暴

        /**
         * This overloads the String-based valueOf that every enum has; an int argument picks this
         * switch rather than a lookup by name.
         */
        public static WeatherEnum valueOf(int value) {
            WeatherEnum result;
            switch (value) {
            // Code 33 is a second code for FOG besides 19, and it is the only case whose result
            // differs from the constant at that ordinal, since the enum has only 33 constants
            // (ordinals 0 to 32).
            case 33:
                result = FOG;
                break;
            case 1:
                result = SUNNY;
                break;
            case 2:
                result = CLOUD;
                break;
            case 3:
                result = DULL;
                break;
            case 4:
                result = SHOWER;
                break;
            case 5:
                result = THUNDERSTORMS;
                break;
            case 6:
                result = THUNDERSTORMS_HAIL;
                break;
            case 7:
                result = SLEET;
                break;
            case 8:
                result = LIGHT_RAIN;
                break;
            case 9:
                result = MODERATE_RAIN;
                break;
            case 10:
                result = HEAVY_RAIN;
                break;
            case 11:
                result = TORRENTIAL_RAIN;
                break;
            case 12:
                result = DOWNPOUR;
                break;
            case 13:
                result = EXTRA_RAINSTORM;
                break;
            case 14:
                result = SNOW_SHOWER;
                break;
            case 15:
                result = LIGHT_SNOW;
                break;
            case 16:
                result = MODERATE_SNOW;
                break;
            case 17:
                result = HEAVY_SNOW;
                break;
            case 18:
                result = SNOWSTORM;
                break;
            case 19:
                result = FOG;
                break;
            case 20:
                result = ICE_RAIN;
                break;
            case 21:
                result = SAND_STORM;
                break;
            case 22:
                result = LIGHT_MODERATE_RAIN; 
                break;
            case 23:
                result = MODERATE_HEAVY_RAIN;
                break;
            case 24:
                result = HEAVY_STORM_RAIN;
                break;
            case 25:
                result = STORM_DONWPOUR_RAIN;
                break;
            case 26:
                result = DOWNPOUR_EXTRA_RAIN; 
                break;
            case 27:
                result = LIGHT_MODERATE_SNOW;  
                break;
            case 28:
                result = MODERATE_HEAVY_SNOW; 
                break;
            case 29:
                result = HEAVY_STORM_SNOW;
                break;
            case 30:
                result = FLY_ASH;
                break;
            case 31:
                result = BLOWING_SAND;
                break;
            case 32:
                result = HEAVY_SAND_STORM;
                break;
            // Negative codes and codes above 33 also land here, so valueOf(-1) and valueOf(40)
            // both give OTHER.
            case 0:
            default:
                result = OTHER;
                break;
            }
            return result;
        }
    }

    /**
     * Codes 1 to 8 match the ordinals of the constants, in the order east, west, south, north,
     * then the four diagonals.
     */
    public static enum WeatherWindDirectionEnum {
        NONE,
        EAST,
        WEST,
        SOUTH,
        NORTH,
        NORTHEAST,
        NORTHWEST,
        SOUTHEAST,
        SOUTHWEST;

        public static WeatherWindDirectionEnum valueOf(int value) {
            WeatherWindDirectionEnum result;
            switch (value) {
            case 1:
                result = EAST;
                break;
            case 2:
                result = WEST;
                break;
            case 3:
                result = SOUTH;
                break;
            case 4:
                result = NORTH;
                break;
            case 5:
                result = NORTHEAST;
                break;
            case 6:
                result = NORTHWEST;
                break;
            case 7:
                result = SOUTHEAST;
                break;
            case 8:
                result = SOUTHWEST;
                break;
            // Zero, negative and out-of-range codes such as 9 all give NONE, so callers never get
            // null.
            case 0:
            default:
                result = NONE;
                break;
            }
            return result;
        }
    }
}

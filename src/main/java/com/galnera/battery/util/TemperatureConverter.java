/*
 * Converts Celsius to Fahrenheit with the usual formula, multiplying before dividing.
 */
package com.galnera.battery.util;

/**
 * Temperature unit conversion.
 */
public class TemperatureConverter {

    /** 46.0 °C gives 114.8 °F. */
    public static double celsiusToFahrenheit(double c) {
        return c * 9 / 5 + 32;
    }
}

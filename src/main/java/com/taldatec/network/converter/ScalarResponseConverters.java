/*
 * Response converters that read a whole ResponseBody as text and turn it into String, Boolean, or
 * a number or character type, with one nested singleton per type chosen by ConverterFactory. Each
 * numeric converter relies on its wrapper's valueOf, so text that does not parse throws
 * NumberFormatException, not IOException.
 */
package com.taldatec.network.converter;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

public class ScalarResponseConverters {

    static final ScalarResponseConverters INSTANCE = new ScalarResponseConverters();

    /**
     * The outer class only groups the converters and is never instantiated from outside.
     */
    private ScalarResponseConverters() {
    }

    static final class ShortResponseConverter implements Converter {

        static final ShortResponseConverter INSTANCE = new ShortResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseShort((ResponseBody) value);
        }

        public Short parseShort(ResponseBody value)
                throws IOException {
            // Values must fit -32768 to 32767; a body of "40000" throws NumberFormatException.
            return Short.valueOf(value.string());
        }
    }

    static final class LongResponseConverter implements Converter {

        static final LongResponseConverter INSTANCE = new LongResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseLong((ResponseBody) value);
        }

        public Long parseLong(ResponseBody value)
                throws IOException {
            // Parses a signed decimal long; "12" gives 12, while "12.0" throws.
            return Long.valueOf(value.string());
        }
    }

    static final class IntegerResponseConverter implements
            Converter {

        static final IntegerResponseConverter INSTANCE = new IntegerResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseInteger((ResponseBody) value);
        }

        public Integer parseInteger(
                ResponseBody value) throws IOException {
            // Surrounding whitespace is not trimmed, so " 12" throws while "12" gives 12.
            return Integer.valueOf(value.string());
        }
    }

    static final class FloatResponseConverter implements Converter {

        static final FloatResponseConverter INSTANCE = new FloatResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseFloat((ResponseBody) value);
        }

        public Float parseFloat(ResponseBody value)
                throws IOException {
            // Float.valueOf trims whitespace and accepts forms such as "1e3" or "NaN"; "1e3" gives
            // 1000.0.
            return Float.valueOf(value.string());
        }
    }

    static final class DoubleResponseConverter implements
            Converter {

        static final DoubleResponseConverter INSTANCE = new DoubleResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseDouble((ResponseBody) value);
        }

        public Double parseDouble(ResponseBody value)
                throws IOException {
            // Same parsing rules as the float converter, at double precision.
            return Double.valueOf(value.string());
        }
    }

    static final class CharacterResponseConverter implements
            Converter {

        static final CharacterResponseConverter INSTANCE = new CharacterResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseCharacter((ResponseBody) value);
        }

        public Character parseCharacter(
                ResponseBody value) throws IOException {
            String body = value.string();
            // Exactly one UTF-16 unit is required. An empty body fails with length 0, "ab" with 2,
            // and a character outside the BMP with 2.
            if (body.length() != 1) {
                throw new IOException(
                        "Expected body of length 1 for Character conversion but was "
                                + body.length());
            }
            return body.charAt(0);
        }
    }

    static final class ByteResponseConverter implements Converter {

        static final ByteResponseConverter INSTANCE = new ByteResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseByte((ResponseBody) value);
        }

        public Byte parseByte(ResponseBody value)
                throws IOException {
            // Values must fit -128 to 127; "200" throws.
            return Byte.valueOf(value.string());
        }
    }

    static final class BooleanResponseConverter implements
            Converter {

        static final BooleanResponseConverter INSTANCE = new BooleanResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseBoolean((ResponseBody) value);
        }

        public Boolean parseBoolean(ResponseBody value)
                throws IOException {
            // This never throws: only "true" in any letter case gives true, and anything else,
            // including "1" or "yes", gives false.
            return Boolean.valueOf(value.string());
        }
    }

    static final class StringResponseConverter implements Converter {

        static final StringResponseConverter INSTANCE = new StringResponseConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return parseString((ResponseBody) value);
        }

        public String parseString(ResponseBody value) throws IOException {
            // string() reads the whole body into memory, decodes it with the Content-Type charset
            // or UTF-8, and closes the body.
            return value.string();
        }
    }

}

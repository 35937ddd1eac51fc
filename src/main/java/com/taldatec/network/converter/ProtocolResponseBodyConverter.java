package com.taldatec.network.converter;

import com.taldatec.network.api.protocol.ProtocolResponse;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

/**
 * Chosen by ConverterFactory for ProtocolResponse return types.
 */
public class ProtocolResponseBodyConverter implements Converter {

    static final ProtocolResponseBodyConverter INSTANCE = new ProtocolResponseBodyConverter();

    @Override
    public Object convert(Object value) throws IOException {
        return parseResponse((ResponseBody) value);
    }

    public ProtocolResponse parseResponse(ResponseBody value) throws IOException {
        // Nothing of the body is kept, so it is only closed, which releases its connection.
        value.close();
        return new ProtocolResponse();
    }
}

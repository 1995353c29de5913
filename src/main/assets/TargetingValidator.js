/* Targeting check: the expression is a JavaScript condition over the key-values, each key a
   variable, e.g. "age > 20 && city == 'pune'". The answer goes back through tvjsInterface.
   The SDK reads a downloaded copy back with its lines joined, so there are no line comments and
   every statement ends with a semicolon. */
var cq = {
    isTargetingExpressionMatch: function (expression, keyValues) {
        var result = false;
        try {
            var names = Object.keys(keyValues);
            var values = names.map(function (name) { return keyValues[name]; });
            result = Boolean(Function.apply(null, names.concat("return (" + expression + ");")).apply(null, values));
        } catch (e) {
            result = false;
        }
        tvjsInterface.onMatchTargetingExpression(result);
    }
};
